/*
 * Keeps five final view references for a message row. A subclass sets them through the constructor
 * after ViewDataBinding receives the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.widget.RingCounterView;

public abstract class MessageItemBindingBase extends ViewDataBinding {
  
  public final ImageView ivHead;

  public final TextView tvAccountName;

  public final TextView tvContent;

  public final TextView tvTime;

  /**
   * RingCounterView is the one custom view type here; the subclass casts slot 5 to it.
   */
  public final RingCounterView viewMessageNum;

  public MessageItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHead, TextView tvAccountName, TextView tvContent, TextView tvTime,
      RingCounterView viewMessageNum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHead = ivHead;
    this.tvAccountName = tvAccountName;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.viewMessageNum = viewMessageNum;
  }
}
