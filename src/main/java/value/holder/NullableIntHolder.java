/*
 * Immutable wrapper around a nullable Integer, letting an absent value travel as an object;
 * Companion.create builds one exactly as the constructor does.
 */
package value.holder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NullableIntHolder {

  @Nullable
  public final Integer value;

  public NullableIntHolder(@Nullable Integer value) {
    this.value = value;
  }

  public static final class Factory {
    public Factory() {
    }

    @NotNull
    public final NullableIntHolder create(@Nullable Integer value) {
      return new NullableIntHolder(value);
    }
  }

  /**
   * Shared factory instance; create simply forwards its argument to the constructor.
   */
  @NotNull
  public static final Factory Companion = new Factory();
}
