/*
 * Shows a row of avatar choices in a list adapter: position 0 is a built-in default entry and
 * positions 1 onward map to the adapter's items shifted by one. Each holder shows an item's cached
 * bitmap if it has one, otherwise the placeholder icon while Glide fetches the url and stores the
 * result on the item, and the entry at selectedPosition gets a colored background.
 */
package avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qihoo.wargame.uimodule.main.community.bean.BeanAvatarInfo;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;

import base.BaseListAdapter;
import base.BaseViewHolder;

/**
 * The preset avatars in a row, after the default avatar at position 0 (its url is empty). Each
 * item's image is loaded from its url and kept in the item's bitmap, so a tap can show it at once;
 * the selected position is framed.
 */
public final class AvatarAdapter extends BaseListAdapter<BeanAvatarInfo> {

    /**
     * Adapter position, counting the default entry as 0; position 0 is selected until
     * setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    /**
     * Its url is empty, so bind never loads it from the network; its bitmap is drawn from the
     * placeholder icon the first time it is bound.
     */
    private final BeanAvatarInfo defaultAvatar = new BeanAvatarInfo(null, null, "", null, null, null);

    public AvatarAdapter(@NotNull Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row, so the old selection loses its frame and the new one gains it in one
        // pass.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the item list for the leading default entry, so an empty list still shows
        // one row.
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder<BeanAvatarInfo> holder, int position) {
        // Example: position 3 binds items.get(2); the click handler gets that same shifted-back
        // item together with the unshifted position.
        final BeanAvatarInfo item = position == 0 ? defaultAvatar : items.get(position - 1);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(position, item));
        }
        holder.bind(item, position);
    }

    @NotNull
    @Override
    public BaseViewHolder<BeanAvatarInfo> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.me_item_avatar_layout, parent, false);
        return new AvatarHolder(getContext(), view);
    }

    public final class AvatarHolder extends BaseViewHolder<BeanAvatarInfo> {
        private final ImageView avatarImage;
        /**
         * Remembers what this holder last showed, so a late image for an item the recycled holder
         * no longer shows is stored on that item but not drawn here.
         */
        private BeanAvatarInfo boundItem;

        public AvatarHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            avatarImage = itemView.findViewById(R.id.iv_avatar_item);
        }

        @Override
        public void bind(final BeanAvatarInfo item, int position) {
            boundItem = item;
            boolean selected = position == selectedPosition;
            itemView.setBackgroundColor(selected ? Color.parseColor("#1677FF") : Color.TRANSPARENT);
            if (item.getBitmap() != null) {
                avatarImage.setImageBitmap(item.getBitmap());
                return;
            }
            avatarImage.setImageResource(R.drawable.me_default_avatar_icon);
            if (item == defaultAvatar) {
                Drawable icon = avatarImage.getDrawable();
                // Renders the placeholder drawable at its intrinsic size into a bitmap, so the
                // default entry also carries a bitmap like the loaded ones.
                Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                icon.draw(new Canvas(bitmap));
                item.setBitmap(bitmap);
            }
            if (item.getUrl() == null || item.getUrl().isEmpty()) {
                return;
            }
            Glide.with(getContext()).asBitmap().load(item.getUrl()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    item.setBitmap(resource);
                    if (boundItem == item) {
                        avatarImage.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }
}
