/*
 * Immutable pair of a text and a boxed Boolean, built directly or through the static factory,
 * which passes both arguments through untouched.
 */
package vf;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextWithFlag {

    @NotNull
    public final String text;

    /**
     * Boxed, so null is a third state besides true and false; code that unboxes it must check for
     * null first or it will throw.
     */
    @Nullable
    public final Boolean enabled;

    /**
     *
     * @return Boolean?
     */
    @Nullable
    public final Boolean getEnabled() {
        return this.enabled;
    }

    /**
     *
     * @return String
     */
    @NotNull
    public final String getText() {
        return this.text;
    }

    /**
     *
     * @param text String
     * @param enabled Boolean?
     */
    public TextWithFlag(@NotNull final String text, @Nullable final Boolean enabled) {
        // Both values are stored exactly as given, and the constructor performs no checks on
        // either.
        this.text = text;
        this.enabled = enabled;
    }

    public static final class Factory {

        public Factory() {
            super();
        }

        @NotNull
        public TextWithFlag create(@NotNull final String text, @Nullable final Boolean enabled) {
            return new TextWithFlag(text, enabled);
        }
    }

    /**
     * Shared Factory instance created when the class loads.
     */
    @NotNull
    public static final Factory factory = new Factory();

}
