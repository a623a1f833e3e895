/*
 * Holds no fields; each FACTORY.create call returns a new, distinct instance rather than a shared
 * one.
 */
package app.community.model;

import org.jetbrains.annotations.NotNull;

public final class EmptyPayload {
     @NotNull
     public static final Factory FACTORY = new Factory();
     public static final class Factory {

        @NotNull
        public final EmptyPayload create() {
            return new EmptyPayload();
        }
    }

}
