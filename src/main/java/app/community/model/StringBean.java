/*
 * The field and getter allow null, while FACTORY.create declares its argument non-null; build an
 * instance without text through the constructor instead.
 */
package app.community.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringBean {
    @Nullable
    public final String text;

    public StringBean(@Nullable String text) {
        this.text = text;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @NotNull
    public static final Factory FACTORY = new Factory();
     public static final class Factory {

    	 @NotNull
        public final StringBean create(@NotNull String text) {
            return new StringBean(text);
        }
    }

}
