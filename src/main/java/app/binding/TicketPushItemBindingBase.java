/*
 * Holds the views of a ticket push row and the BeanPushMessage they display. The subclass supplies
 * the views and implements setMessage. Data flows one way: from the message into tvTitle and
 * tvCtime during the subclass's executeBindings.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage;
import com.qihoo.wargame.uimodule.main.me.message.list.ItemTextView;

public abstract class TicketPushItemBindingBase extends ViewDataBinding {
  
  public final ItemTextView itvGameId;

  public final ItemTextView itvNumber;

  public final ItemTextView itvOffendingPlayer;

  public final ItemTextView itvOffendingReason;

  public final ItemTextView itvOffendingTime;

  public final ImageView ivPushImage;

  public final LinearLayout rootLayout;

  public final LinearLayout llTicketListItem;

  public final TextView tvCtime;

  public final TextView tvPushContent;

  public final TextView tvTicketAppeal;

  public final TextView tvTitle;

  /**
   * Public and mutable. Assigning it directly sets no dirty bit, so nothing redraws until some
   * other call schedules a rebind.
   */
  public BeanPushMessage message;

  /**
   * Five ItemTextView and four TextView parameters share types, so position alone fixes which view
   * lands in which field.
   */
  public TicketPushItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ItemTextView itvGameId, ItemTextView itvNumber, ItemTextView itvOffendingPlayer,
      ItemTextView itvOffendingReason, ItemTextView itvOffendingTime, ImageView ivPushImage,
      LinearLayout rootLayout, LinearLayout llTicketListItem, TextView tvPushContent,
      TextView tvCtime, TextView tvTitle, TextView tvTicketAppeal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itvGameId = itvGameId;
    this.itvNumber = itvNumber;
    this.itvOffendingPlayer = itvOffendingPlayer;
    this.itvOffendingReason = itvOffendingReason;
    this.itvOffendingTime = itvOffendingTime;
    this.ivPushImage = ivPushImage;
    this.rootLayout = rootLayout;
    this.llTicketListItem = llTicketListItem;
    this.tvCtime = tvCtime;
    this.tvPushContent = tvPushContent;
    this.tvTicketAppeal = tvTicketAppeal;
    this.tvTitle = tvTitle;
  }

  /**
   * The shown subclass stores the message here and schedules the rebind that copies its title and
   * ctime into the views.
   */
  public abstract void setMessage(BeanPushMessage message);
}
