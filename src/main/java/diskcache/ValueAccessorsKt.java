/*
 * Exposes an IntHolder's value as static get and set helpers; each rejects a null holder via
 * Intrinsics.checkNotNullParameter before delegating.
 */
package diskcache;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ValueAccessorsKt {
   public static final int getValue(@NotNull IntHolder holder) {
      Intrinsics.checkNotNullParameter(holder, "$this$value");
      return holder.getValue();
   }

   public static final void setValue(@NotNull IntHolder holder, int value) {
      Intrinsics.checkNotNullParameter(holder, "$this$value");
      holder.setValue(value);
   }
}
