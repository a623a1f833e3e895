/*
 * Has no state; FACTORY.create returns a fresh instance on every call instead of a shared one.
 */
package app.user.model;

import org.jetbrains.annotations.NotNull;

public final class EmptyUser {
     @NotNull
     public static final Factory FACTORY = new Factory();
     public static final class Factory {

        @NotNull
        public final EmptyUser create() {
            return new EmptyUser();
        }
    }

}
