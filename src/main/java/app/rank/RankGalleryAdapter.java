/*
 * Carousel adapter for ranking cards. Each page shows an icon, title and update time from a
 * RankGalleryImage. The icon bitmap is fetched asynchronously through GlideImageEngine and also
 * stored on the data item via setBitmap. Tapping a card reports a click event chosen by the item's
 * tag, then passes the jump type and data to AppRouter.
 */
package app.rank;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.youth.banner.adapter.BannerAdapter;
import com.qihoo.wargame.uimodule.main.discover.bean.RankGalleryImage;
import com.qihoo.wg.wows.R;

import app.util.GlideImageEngine;
import app.view.ThrottledClickListener;
import app.router.AppRouter;

import stats.EventReporter;

import java.util.List;

public class RankGalleryAdapter extends BannerAdapter<RankGalleryImage, RankGalleryAdapter.RankGalleryHolder> {

    public Context context;

    public RankGalleryAdapter(Context context, List<RankGalleryImage> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public RankGalleryHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RankGalleryAdapter.RankGalleryHolder(LayoutInflater.from(context).inflate(R.layout.banner_discover_rank_info, parent, false));
    }

    @Override
    public void onBindView(RankGalleryHolder holder, RankGalleryImage data, int position, int size) {
        // Loads asynchronously. The callback writes to the holder only if it still shows this item,
        // and always stores the bitmap on the data item.
        holder.boundData = data;
        GlideImageEngine.getInstance().loadBitmap(context, data.icon, new OnCallbackListener<Bitmap>() {
            @Override
            public void onCall(Bitmap bitmap) {
                if (holder.boundData == data) {
                    holder.image.setImageBitmap(bitmap);
                }
                data.setBitmap(bitmap);
            }
        });

        holder.title.setText(data.title);
        // updated_at is shown as given, followed by the literal " 更新" suffix, with no date
        // formatting.
        holder.updateTime.setText(data.updated_at + " 更新");

        holder.bannerLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Only the three known tags report an event. An unknown or empty tag skips
                // reporting, but the jump below still runs for every tap.
                String mBannerTag = data.getTag();
                if (!TextUtils.isEmpty(mBannerTag)) {
                    switch (mBannerTag) {
                        case "PLAYER_RANK": {
                            EventReporter.report("captainrankclick");
                            break;
                        }
                        case "SHIP_USER_RANK": {
                            EventReporter.report("warshiprankclick");
                            break;
                        }
                        case "BIG_DATA_RANK": {
                            EventReporter.report("bigdatarankclick");
                            break;
                        }
                    }
                }

                AppRouter.handleBannerJump(context, data.getJump_type(), data.getJump_data());
            }
        });
    }

    public static class RankGalleryHolder extends RecyclerView.ViewHolder {
        public View bannerLayout;
        public ImageView image;
        public TextView title;
        public TextView updateTime;
        /**
         * The item most recently bound to this holder. The image callback compares it by reference
         * to decide whether a late bitmap still belongs here.
         */
        RankGalleryImage boundData;

        public RankGalleryHolder(View view) {
            super(view);
            // banner_linear is the view that receives the click listener in onBindView.
            bannerLayout = view.findViewById(R.id.banner_linear);
            image = view.findViewById(R.id.iv_rank_image);
            title = view.findViewById(R.id.tv_rank_title);
            updateTime = view.findViewById(R.id.tv_update_time);
        }
    }
}
