package app.holder;

import org.jetbrains.annotations.NotNull;

import checks.g_2;

public final class InstanceHolder {
    @NotNull
    public static final Factory FACTORY = new Factory((g_2) null);

    public static final class Factory {
        public Factory() {
        }

        /**
         * The marker argument is ignored, so FACTORY behaves exactly like a factory from the
         * no-arg constructor.
         */
        public Factory(g_2 marker) {
            this();
        }

        @NotNull
        public final InstanceHolder create() {
            return new InstanceHolder();
        }
    }
}
