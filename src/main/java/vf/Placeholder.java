package vf;

import org.jetbrains.annotations.NotNull;

/**
 * Carries no state; every instance from the factory is distinct but interchangeable.
 */
public final class Placeholder {

    public Placeholder() {
        super();
    }

    public static final class Factory {

        public Factory() {
            super();
        }

        @NotNull
        public Placeholder create() {
            return new Placeholder();
        }
    }

    @NotNull
    public static final Factory factory = new Factory();
}
