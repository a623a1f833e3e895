/*
 * Immutable box for a single int; the static factory's create passes its argument to the
 * constructor unchanged.
 */
package vf;

import org.jetbrains.annotations.NotNull;

public final class IntValue {

    /**
     * Final and set only in the constructor, so this field and getValue return the same number for
     * the object's whole lifetime.
     */
    public final int value;


    /**
     *
     * @return Int
     */
    public final int getValue() {
        return this.value;
    }

    /**
     *
     * @param value Int
     */
    public IntValue(final int value) {
        this.value = value;
    }

    public static final class Factory {

        public Factory() {
            super();
        }

        @NotNull
        public IntValue create(final int it) {
            return new IntValue(it);
        }
    }

    @NotNull
    public static final Factory factory = new Factory();
}
