package vf;

import org.jetbrains.annotations.NotNull;

/**
 * Has no fields, so separate instances differ only by identity.
 */
public final class Stub {

    public Stub() {
        super();
    }

    public static final class Factory {

        public Factory() {
            super();
        }

        @NotNull
        public Stub create() {
            return new Stub();
        }
    }

    @NotNull
    public static final Factory factory = new Factory();
}
