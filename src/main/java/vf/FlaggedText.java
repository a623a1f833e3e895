/*
 * Immutable pair of an optional string and a boolean, made through the constructor or the static
 * factory, which passes both arguments on unchanged.
 */
package vf;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlaggedText {

    /**
     * May be null and is reachable only through this public field, since no getter exists for it;
     * readers must handle a missing text.
     */
    @Nullable
    public final String text;

    /**
     * Final, so this field and getFlag always return the same value.
     */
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
     * @param text String?
     * @param flag Boolean
     */
    public FlaggedText(@Nullable final String text, final boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    public static final class Factory {

        public Factory() {
            super();
        }

        @NotNull
        public FlaggedText create(@Nullable final String text, final boolean flag) {
            return new FlaggedText(text, flag);
        }
    }

    @NotNull
    public static final Factory factory = new Factory();
}
