/*
 * Event type with no fields, so instances differ only by identity; create on the shared factory
 * returns a new object on every call.
 */
package vf;

import org.jetbrains.annotations.NotNull;

public final class FinishWebDialogEvent {

    public FinishWebDialogEvent() {
        super();
    }

    public static final class Factory {

        public Factory() {
            super();
        }

        @NotNull
        public FinishWebDialogEvent create() {
            return new FinishWebDialogEvent();
        }
    }

    @NotNull
    public static final Factory factory = new Factory();
}
