/*
 * Has no state; FACTORY.create allocates a fresh instance every time, so two results are never
 * identical.
 */
package app.community.model;

import org.jetbrains.annotations.NotNull;

public final class EmptyRecord {
     @NotNull
     public static final Factory FACTORY = new Factory();
     public static final class Factory {

        @NotNull
        public final EmptyRecord create() {
            return new EmptyRecord();
        }
    }

}
