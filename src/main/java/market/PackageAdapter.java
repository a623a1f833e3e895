/*
 * Lists the contents of a market package, one row per item, inflated from a row layout and bound
 * by an inner holder. Binding hides the divider on the last row, then picks icons from the item's
 * show type: a nation flag plus a ship-type icon for vehicles, a coin for gold or silver, a reward
 * icon for bonus, and none otherwise. After these visibility changes it posts a task that reads
 * the width of the icon row. It then indents the first line of the content text by that width, so
 * the text starts beside the icons.
 */
package market;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tabs.ViewExtensionsKt;

import com.qihoo.wargame.bean.market.PackageContent;
import com.qihoo.wg.wows.R;

import app.profile.ShipViewUtils;

import base.BaseListAdapter;
import base.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public final class PackageAdapter extends BaseListAdapter<PackageContent> {
   @NotNull
   public final Context mContext;

   @Override
   @NotNull
   public BaseViewHolder<PackageContent> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(this.mContext).inflate(R.layout.market_fragment_package_item, parent, false);
      return new PackageAdapter.PackageHolder(this.mContext, view);
   }

   /**
    * The context is kept for inflating rows and for passing to each holder.
    */
   public PackageAdapter(@NotNull Context mContext) {
      super(mContext);
      this.mContext = mContext;
   }

   public final class PackageHolder extends BaseViewHolder<PackageContent> {
      public final TextView contentText;
      public final ImageView firstImage;
      public final ImageView secondImage;
      public final ImageView rewardImage;
      public final View divider;
      public final LinearLayout contentLayout;

      @Override
      public void bind(@NotNull PackageContent data, int position) {
         // Only the final row drops its divider: with 5 items, position 4 hides it and positions 0
         // to 3 show it. Both branches set the state because holders are reused for other
         // positions.
         if (position == PackageAdapter.this.getItemCount() - 1) {
            if (this.divider != null) {
               ViewExtensionsKt.setGone(this.divider);
            }
         } else {
            if (this.divider != null) {
               ViewExtensionsKt.setVisible(this.divider);
            }
         }

         String nation = data.getNation();
         String showType = data.getShowType();
         switch (showType) {
            case "vehicle": {
               if (this.firstImage != null) {
                  ViewExtensionsKt.setVisible(this.firstImage);
               }

               ShipViewUtils.setNationFlag(this.firstImage, nation);
               int typeIcon = ShipViewUtils.getShipTypeIcon(data.getType());
               // Only a positive resource id counts as a known ship type; any other value hides
               // the second slot, so the row shows just the flag.
               if (typeIcon > 0) {
                  if (this.secondImage != null) {
                     ViewExtensionsKt.setVisible(this.secondImage);
                  }

                  this.secondImage.setImageResource(typeIcon);
               } else {
                  if (this.secondImage != null) {
                     ViewExtensionsKt.setGone(this.secondImage);
                  }
               }

               if (this.rewardImage != null) {
                  ViewExtensionsKt.setGone(this.rewardImage);
               }
               break;
            }
            // Gold and silver reuse the second slot for a coin icon and hide the flag slot, so the
            // coin takes the place of the ship-type icon.
            case "gold": {
               if (this.firstImage != null) {
                  ViewExtensionsKt.setGone(this.firstImage);
               }

               if (this.secondImage != null) {
                  this.secondImage.setImageResource(R.drawable.wiki_ship_vinfo_goldcoin);
               }

               if (this.secondImage != null) {
                  ViewExtensionsKt.setVisible(this.secondImage);
               }

               if (this.rewardImage != null) {
                  ViewExtensionsKt.setGone(this.rewardImage);
               }
               break;
            }
            case "bonus": {
               if (this.firstImage != null) {
                  ViewExtensionsKt.setGone(this.firstImage);
               }

               if (this.secondImage != null) {
                  ViewExtensionsKt.setGone(this.secondImage);
               }

               if (this.rewardImage != null) {
                  ViewExtensionsKt.setVisible(this.rewardImage);
               }
               break;
            }
            case "silver": {
               if (this.firstImage != null) {
                  ViewExtensionsKt.setGone(this.firstImage);
               }

               if (this.secondImage != null) {
                  this.secondImage.setImageResource(R.drawable.wiki_ship_vinfo_silvercoin);
               }

               if (this.secondImage != null) {
                  ViewExtensionsKt.setVisible(this.secondImage);
               }

               if (this.rewardImage != null) {
                  ViewExtensionsKt.setGone(this.rewardImage);
               }
               break;
            }
            // Common and unrecognised types show no icon, leaving only the text.
            case "common": {
               if (this.firstImage != null) {
                  ViewExtensionsKt.setGone(this.firstImage);
               }

               if (this.secondImage != null) {
                  ViewExtensionsKt.setGone(this.secondImage);
               }

               if (this.rewardImage != null) {
                  ViewExtensionsKt.setGone(this.rewardImage);
               }
               break;
            }
            default: {
               if (this.firstImage != null) {
                  ViewExtensionsKt.setGone(this.firstImage);
               }

               if (this.secondImage != null) {
                  ViewExtensionsKt.setGone(this.secondImage);
               }

               if (this.rewardImage != null) {
                  ViewExtensionsKt.setGone(this.rewardImage);
               }
               break;
            }
         }

         // The indent depends on the laid-out width of the image row
         if (this.contentLayout != null) {
            // Posting defers the read until the layout pass that follows these visibility changes,
            // so the width matches the icons now shown; read during bind, it could still hold the
            // recycled row's old width, or 0 before the first layout.
            this.contentLayout.post(() -> updateContent(this, data));
         }
      }

      /**
       * Indents only the first line by indent pixels; the rest margin is 0, so wrapped lines start
       * at the left edge.
       */
      public final SpannableString buildIndentedText(int indent, String content) {
         SpannableString str = new SpannableString(content);
         LeadingMarginSpan span = new LeadingMarginSpan.Standard(indent, 0);
         str.setSpan(span, 0, content.length(), 17);
         return str;
      }

      /**
       * Example: if the icon row lays out 96 px wide, the first line of the content starts 96 px
       * in, beside the icons, and later lines start at 0.
       */
      public static final void updateContent(PackageAdapter.PackageHolder holder, PackageContent data) {
         int paddingStart = holder.contentLayout.getWidth();
         holder.contentText.setText(holder.buildIndentedText(paddingStart, data.getContent()));
      }

      /**
       * Views are looked up once per holder; an id missing from the layout leaves the field null,
       * which bind checks before most visibility changes.
       */
      public PackageHolder(@NotNull Context context, @NotNull View itemView) {
         super(context, itemView);
         this.contentText = (TextView) itemView.findViewById(R.id.tv_content);
         this.firstImage = (ImageView) itemView.findViewById(R.id.iv_first);
         this.secondImage = (ImageView) itemView.findViewById(R.id.iv_two);
         this.rewardImage = (ImageView) itemView.findViewById(R.id.iv_reward);
         this.divider = itemView.findViewById(R.id.view_line);
         this.contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_image_content);
      }
   }
}
