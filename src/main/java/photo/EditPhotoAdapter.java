/*
 * Shows picked images (BeanImage) as square tiles in an edit list. Each tile loads its file
 * through SmartImageLoader, shows a delete button that removes the item from the BaseListAdapter,
 * and shows a GIF badge for gif items. The tile's width and height both come from
 * selectedPosition. Each holder applies that value once, in a runnable posted when the holder is
 * created. So the value must be set through setSelectedPosition before holders are created; tiles
 * that already exist keep their size.
 */
package photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tabs.ViewExtensionsKt;

import base.BaseListAdapter;
import base.BaseViewHolder;

import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class EditPhotoAdapter extends BaseListAdapter<BeanImage> {
    @NotNull
    public final Context mContext;
    // Width and height applied to each item's content root
    public int selectedPosition;

    @Override
    @NotNull
    public BaseViewHolder<BeanImage> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Intrinsics checks throw at once on a null argument or a null view lookup, rather than
        // failing later.
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_edit_photo_list, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(mContext).inflate(R…hoto_list, parent, false)");
        return new EditPhotoAdapter.EditPhotoViewHolder(this.mContext, view);
    }

    public EditPhotoAdapter(@NotNull Context mContext) {
        super(mContext);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.mContext = mContext;
    }

    /**
     * Does not notify the adapter or resize tiles already built. Only holders created after this
     * call read the new value.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public final class EditPhotoViewHolder extends BaseViewHolder<BeanImage> {
        @NotNull
        public final RelativeLayout contentRoot;
        @NotNull
        public final ImageView image;
        @NotNull
        public final ImageView deleteButton;
        @NotNull
        public final TextView gifBackground;

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(@NotNull BeanImage item, int position) {
            Intrinsics.checkNotNullParameter(item, "item");
            SmartImageLoader loader = SmartImageLoader.getInstance();
            loader.loadFileRoundedCorners(EditPhotoAdapter.this.mContext, this.image, item.getUrl(), 0, false);
            // Made visible on every bind, so the delete button is always shown whatever state a
            // recycled holder was in.
            ViewExtensionsKt.setVisible(this.deleteButton);
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    EditPhotoAdapter adapter = EditPhotoAdapter.this;
                    // Removes by the index captured when bind ran, not by looking up the item. The
                    // index removed is whatever position bind last received for this holder.
                    adapter.removeItem(position);
                }
            });
            // Set both ways because holders are recycled; a holder that last showed a gif would
            // otherwise keep the badge.
            if (item.isGif()) {
                ViewExtensionsKt.setVisible(this.gifBackground);
            } else {
                ViewExtensionsKt.setGone(this.gifBackground);
            }
        }

        public EditPhotoViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = itemView.findViewById(R.id.content_root);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.content_root)");
            this.contentRoot = (RelativeLayout)view;
            view = itemView.findViewById(R.id.iv_show_photo);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_show_photo)");
            this.image = (ImageView)view;
            view = itemView.findViewById(R.id.img_delete);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.img_delete)");
            this.deleteButton = (ImageView)view;
            view = itemView.findViewById(R.id.tv_gif_bg);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tv_gif_bg)");
            this.gifBackground = (TextView)view;
            ViewGroup.LayoutParams layoutParams = this.contentRoot.getLayoutParams();
            Intrinsics.checkNotNullExpressionValue(layoutParams, "contentRoot.layoutParams");
            // Posted so the size change runs on a later pass of the view's message queue, not in
            // the middle of holder creation. It runs once per holder.
            this.contentRoot.post(new Runnable() {
                @Override
                public final void run() {
                    EditPhotoAdapter.EditPhotoViewHolder.this.contentRoot.getLayoutParams().width = EditPhotoAdapter.this.selectedPosition;
                    EditPhotoAdapter.EditPhotoViewHolder.this.contentRoot.getLayoutParams().height = EditPhotoAdapter.this.selectedPosition;
                    // Changing width and height on the params object alone does not trigger a new
                    // layout. setLayoutParams requests one, so the new square size takes effect.
                    EditPhotoAdapter.EditPhotoViewHolder.this.contentRoot.setLayoutParams(layoutParams);
                }
            });
        }
    }
}
