/*
 * Event type with no fields; each create call on the shared factory returns a new instance, so two
 * events differ only by identity.
 */
package vf;

import org.jetbrains.annotations.NotNull;

public final class SurfaceReadyEvent {

    public SurfaceReadyEvent() {
        super();
    }

    public static final class Factory {

        public Factory() {
            super();
        }

        @NotNull
        public SurfaceReadyEvent create() {
            return new SurfaceReadyEvent();
        }
    }

    @NotNull
    public static final Factory factory = new Factory();
}
