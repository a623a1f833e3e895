package vf;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NullableIntFlag {

    @Nullable
    public final Integer number;

    public final boolean flag;

    /**
     *
     * @return Boolean
     */
    public final boolean getFlag() {
        return this.flag;
    }

    /**
     *
     * @param num Int?
     * @param flag Boolean
     */
    public NullableIntFlag(@Nullable final Integer num, final boolean flag) {
        // Null is stored as-is and is not turned into zero.
        this.number = num;
        this.flag = flag;
    }

    public static final class Factory {

        public Factory() {
            super();
        }

        /**
         * Calls {@link #create} with a {@code null} number when bit 0 of the mask is set.
         */
        public static NullableIntFlag createDefault(final Factory factory, final Integer number, final boolean flag, final int mask, final Object marker) {
            // Only bit 0 of mask is tested and marker is never read. For example, mask 1 or 3
            // gives a null number, and mask 0 or 2 keeps the passed number.
            return factory.create((mask & 1) != 0 ? null : number, flag);
        }

        @NotNull
        public NullableIntFlag create(@Nullable final Integer number, final boolean flag) {
            return new NullableIntFlag(number, flag);
        }
    }

    @NotNull
    public static final Factory factory = new Factory();

}
