/*
 * Carries no data; each FACTORY.create call returns a new instance, so instances are never shared.
 */
package app.community.model;

import org.jetbrains.annotations.NotNull;

public final class EmptyBean {

     @NotNull
     public static final Factory FACTORY = new Factory();

     public static final class Factory {

        @NotNull
        public final EmptyBean create() {
            return new EmptyBean();
        }
    }
}
