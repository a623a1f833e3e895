package diskcache;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * Static accessors that pass straight through to IntHolder's own getter and setter. A null
 * receiver fails the check.
 */
public final class ValueAccessorsKt {
   public static final int getValue(@NotNull IntHolder $this$value) {
      Intrinsics.checkNotNullParameter($this$value, "$this$value");
      return $this$value.getValue();
   }

   public static final void setValue(@NotNull IntHolder $this$value, int value) {
      Intrinsics.checkNotNullParameter($this$value, "$this$value");
      $this$value.setValue(value);
   }
}
