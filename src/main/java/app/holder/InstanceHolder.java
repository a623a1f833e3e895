/*
 * Exposes one shared static Factory whose create method returns a new InstanceHolder on every
 * call. The constructor taking a DefaultConstructorMarker only delegates to the no-argument one.
 */
package app.holder;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InstanceHolder {
    @NotNull
    public static final Factory FACTORY = new Factory((DefaultConstructorMarker) null);

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final InstanceHolder create() {
            return new InstanceHolder();
        }
    }
}
