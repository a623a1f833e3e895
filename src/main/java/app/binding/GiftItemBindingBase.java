/*
 * Holds the seven views of a gift item, assigned once in the constructor after ViewDataBinding is
 * set up with the root and local field count. Subclasses supply the views in alphabetical field
 * order.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class GiftItemBindingBase extends ViewDataBinding {
  
  public final LinearLayout llContent;

  public final TextView tvCopyCode;

  public final TextView tvExpirationTime;

  public final TextView tvGiftCode;

  public final TextView tvGiftContent;

  public final TextView tvGiftTitle;

  public final TextView tvTime;

  /**
   * The six TextView parameters are interchangeable at compile time, so their order alone decides
   * which view each field gets.
   */
  public GiftItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llContent, TextView tvCopyCode, TextView tvExpirationTime, TextView tvGiftCode,
      TextView tvGiftContent, TextView tvGiftTitle, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llContent = llContent;
    this.tvCopyCode = tvCopyCode;
    this.tvExpirationTime = tvExpirationTime;
    this.tvGiftCode = tvGiftCode;
    this.tvGiftContent = tvGiftContent;
    this.tvGiftTitle = tvGiftTitle;
    this.tvTime = tvTime;
  }
}
