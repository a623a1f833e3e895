/*
 * Immutable wrapper around a nullable String, read through the public field or getText;
 * Companion.create builds one exactly as the constructor does.
 */
package value.holder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NullableStringHolder {

  @Nullable
  public final String text;

  public NullableStringHolder(@Nullable String text) {
    this.text = text;
  }

  @Nullable
  public final String getText() {
    return this.text;
  }

  public static final class Factory {
    public Factory() {
    }

    @NotNull
    public final NullableStringHolder create(@Nullable String text) {
      return new NullableStringHolder(text);
    }
  }

  /**
   * Shared factory instance; create simply forwards its argument to the constructor, null
   * included.
   */
  @NotNull
  public static final Factory Companion = new Factory();
}
