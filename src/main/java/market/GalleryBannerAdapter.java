/*
 * Feeds a banner carousel with gallery images. Each page is a bare ImageView created in code, and
 * binding passes the item's URL to the shared image loader; the holder stores that root view as
 * its image.
 */
package market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.qihoo.wargame.bean.market.GalleryImage;
import com.qihoo.wargame.utils.SmartImageLoader;

import java.util.List;

/**
 * 轮播
 */
public class GalleryBannerAdapter extends BannerAdapter<GalleryImage, GalleryBannerAdapter.GalleryHolder> {

    public class GalleryHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public GalleryHolder(View view) {
            super(view);
            // The cast holds only because onCreateHolder always passes an ImageView as the item
            // root.
            this.image = (ImageView) view;
        }
    }

    public GalleryBannerAdapter(List<GalleryImage> datas) {
        super(datas);
    }

    @Override
    public GalleryHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view matches its parent in both directions, so CENTER_CROP fills the whole page and
        // trims the overflow instead of leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new GalleryHolder(imageView);
    }

    @Override
    public void onBindView(GalleryHolder holder, GalleryImage data, int position, int size) {
        SmartImageLoader.getInstance().load(holder.image, data.getUrl(), -1, -1);
    }
}
