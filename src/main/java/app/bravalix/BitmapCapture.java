/*
 * Renders Android views into bitmaps and stacks bitmaps vertically into one image.
 * captureRecyclerView binds each adapter item offscreen, takes its drawing-cache snapshot and
 * paints the snapshots top to bottom onto a bitmap as wide as the list. mergeBitmaps stacks a list
 * of bitmaps and brings narrower ones up to the widest width through scaleBitmap. captureView
 * snapshots a single view at a given width. The methods are static and share no state, and
 * mergeBitmaps recycles every input bitmap after drawing it, so callers must not use those bitmaps
 * afterwards.
 */
package app.bravalix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Holds only static helpers, so it is never instantiated.
 */
public class BitmapCapture {
    /**
     * Builds one tall bitmap of the list's items. Each item is bound offscreen through the adapter
     * and measured at the list's width. Returns null when the list has no adapter or nothing of
     * non-zero size to capture.
     */
    public static Bitmap captureRecyclerView(Activity activity, RecyclerView recyclerView, int maxItemCount) {
        // With no adapter, every later step is skipped and null is returned.
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();

        Bitmap bigBitmap = null;

        if (adapter != null) {
            int size = 0;

            // A negative maxItemCount means every item, and a larger one is clamped to the
            // adapter's count. With 10 items, -1 and 15 both give 10, while 3 stays 3.
            if (maxItemCount < 0) {
                maxItemCount = adapter.getItemCount();
            }

            if (maxItemCount >= adapter.getItemCount()) {
                maxItemCount = adapter.getItemCount();
            }

            Paint paint = new Paint();
            // The heap limit is taken in kilobytes and one eighth of it becomes the cache limit.
            // Neither LruCache overrides sizeOf, so each entry counts as 1 and the limit is a
            // number of entries. A 256 MB heap gives 262144 KB and a limit of 32768 entries.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 8;
            LruCache<String, Bitmap> bitmapCache = new LruCache<>(cacheSize);
            LruCache<String, View> viewCache = new LruCache<>(cacheSize);

            int i = 0;
            // A fresh ViewHolder is created and bound for each index, so the list's own attached
            // children are never reused or disturbed.
            while (i < maxItemCount) {
                // 创建指定类型的ViewHolder
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                // 直接绑定视图
                adapter.onBindViewHolder(holder, i);
                // 测量规格：宽度与列表一致，高度不限
                int spaceWidth = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
                // The height spec is UNSPECIFIED so each item reports its natural height, while
                // its width is forced to the list's width.
                int spaceHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // ViewHolder的宽高适应视图
                holder.itemView.measure(spaceWidth, spaceHeight);
                // 设置视图布局 依据测量的宽高
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                // 获取视图的Bitmap绘图缓存
                holder.itemView.setDrawingCacheEnabled(true);
                // The drawing cache can come back null, for example for a view with zero size.
                // Such an item gets no entry in either cache, but its measured height is still
                // added to the total.
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                // 绘图缓存有效
                if (drawingCache != null) {
                    // Entries are keyed by the item index as a string, so the drawing loop can
                    // look them up again in index order.
                    bitmapCache.put(String.valueOf(i), drawingCache);
                    viewCache.put(String.valueOf(i), holder.itemView);
                }
                // 保存所有ViewHolder视图的填充高度
                size += holder.itemView.getMeasuredHeight();
                ++i;
            }

            // 生成Bitmap大图
            int bigWidth = recyclerView.getMeasuredWidth();
            int bigHeight = size;
            // A bitmap is created only when both sides are positive. For a 1080-pixel-wide list
            // with items 200 and 300 pixels tall, the result is 1080 by 500.
            if (bigWidth > 0 && bigHeight > 0) {
                bigBitmap = Bitmap.createBitmap(bigWidth, bigHeight, Bitmap.Config.ARGB_8888);
            }
            // 绘制大图 在指定的bitmap上画图
            Canvas bigCanvas = bigBitmap != null ? new Canvas(bigBitmap) : new Canvas();
            // 获取填充色
            Drawable bgDr = recyclerView.getBackground();
            // 图像填充为背景色
            if (bgDr instanceof ColorDrawable) {
                // The background colour is painted first, and only when the list's background is a
                // plain ColorDrawable. Otherwise the uncovered areas stay transparent.
                bigCanvas.drawColor(((ColorDrawable) bgDr).getColor());
            }
            // 纵向填充位置
            int top = 0;
            // Snapshots are painted in index order, and top advances by each drawn bitmap's
            // height, so the items stack with no gaps.
            for (i = 0; i < maxItemCount; i++) {
                // 从缓存获取bitmap
                Bitmap bitmap = bitmapCache.get(String.valueOf(i));
                // Indices with no cached snapshot are skipped and do not move the drawing
                // position.
                if (bitmap == null) {
                    continue;
                }
                // 将绘图缓存画到大图上
                bigCanvas.drawBitmap(bitmap, 0, top, paint);
                // 下移纵向位置
                top += bitmap.getHeight();
                // 回收不用的缓存
                bitmap.recycle();
            }
            // 释放视图的绘图缓存占用的资源
            for (i = 0; i < maxItemCount; i++) {
                // This runs as a separate pass after all painting, so each view's drawing cache
                // stays in place until its snapshot is on the big canvas.
                View view = viewCache.get(String.valueOf(i));
                if (view == null) {
                    continue;
                }
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
            }
        }

        // Null when there is no adapter or when the width or the total height is zero.
        return bigBitmap;
    }


    // 图片合并
    public static Bitmap mergeBitmaps(List<Bitmap> bitmaps) {
        // 是否收集到不同宽度的位图 默认没有
        boolean hasDifferentWidth = false;
        // 最大位图宽度 默认为0
        int maxWidth = 0;

        // 遍历整个位图列表
        for (Bitmap bmp : bitmaps) {
            // 位图宽度与当前最大宽度不同
            if (bmp.getWidth() != maxWidth) {
                // 之前已有位图时说明存在不同宽度
                if (maxWidth != 0) {
                    // The flag is set once any bitmap's width differs from the widest seen so far.
                    // Widths 100 then 200 set it and leave the maximum at 200. Widths 200 then 100
                    // also set it and keep 200. Equal widths never set it.
                    hasDifferentWidth = true;
                }
                // 寻找最大位图宽度
                maxWidth = maxWidth > bmp.getWidth() ? maxWidth : bmp.getWidth();
            }
        }

        // 缩放后的位图高度
        int finalHeight = 0;

        for (Bitmap bmp : bitmaps) {
            //如果有宽度不一样的图片需要缩放 则缩放后的高度为 图片高度乘以最大宽度和图片宽度的比值
            if (hasDifferentWidth) {
                // Narrower bitmaps are scaled to maxWidth with their aspect ratio kept, using
                // integer division. A 540×300 bitmap with maxWidth 1080 counts as 600.
                int height = maxWidth * bmp.getHeight() / bmp.getWidth();
                finalHeight += height;
            } else {
                // 累加每个位图的高度
                finalHeight += bmp.getHeight();
            }
        }

        //如果宽度不大于0 或者高度不大于0 则返回空 无法生成合成图
        if (maxWidth <= 0 || finalHeight <= 0) {
            // An empty list leaves maxWidth at 0, so null is returned without creating a bitmap.
            return null;
        }

        // 生成Bitmap
        Bitmap finalBitmap = Bitmap.createBitmap(maxWidth, finalHeight, Bitmap.Config.ARGB_8888);
        // A null paint draws bitmaps with default settings, and height is the running top edge of
        // the next bitmap.
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = null;
        int height = 0;
        // 遍历所有待合并位图列表
        for (int i = 0; i < bitmaps.size(); i++) {
            // 有不同宽度的图片时缩放为同宽度
            if (hasDifferentWidth) {
                // 位图宽度不等于当前最大宽度
                if (maxWidth != bitmaps.get(i).getWidth()) {
                    // 创建缩放过的位图
                    int scaledHeight = maxWidth * bitmaps.get(i).getHeight() / bitmaps.get(i).getWidth();
                    // The scaled height uses the same formula as the sizing pass, so the stacked
                    // heights add up to exactly finalHeight.
                    Bitmap scaled = scaleBitmap(bitmaps.get(i), maxWidth, scaledHeight);
                    // 直接画到大图上
                    canvas.drawBitmap(scaled, 0, height, paint);
                    // The scaled copy is recycled right after drawing. The original input is
                    // recycled at the end of the iteration like all the others.
                    height += scaledHeight;
                    // 回收缩放位图占用的资源
                    scaled.recycle();
                } else {
                    // 位图宽度等于最大宽度
                    canvas.drawBitmap(bitmaps.get(i), 0, height, paint);
                    height += bitmaps.get(i).getHeight();
                }
            } else {
                // 没收集到不同宽度的位图
                canvas.drawBitmap(bitmaps.get(i), 0, height, paint);
                height += bitmaps.get(i).getHeight();
            }
            // 回收小图占用的资源
            bitmaps.get(i).recycle();
        }
        // 待合并位图列表至此合并完成
        return finalBitmap;
    }

    // 控件Bitmap绘制
    public static Bitmap captureView(View view, int width) {
        // 测量规格：宽度固定，高度不限
        int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // Width is fixed by the caller and height is left open, so the view lays itself out at its
        // full content height.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 控件测量绘制宽高
        view.measure(w, h);
        // 视图布局的范围
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // 启动视图绘图缓存
        view.setDrawingCacheEnabled(true);
        // 设置绘图缓存质量为高
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // 获取视图绘图缓存上生成的位图
        Bitmap drawingCache = view.getDrawingCache();
        // 临时Bitmap
        Bitmap temp = null;
        // 绘图缓存有效 创建Bitmap
        if (drawingCache != null && !drawingCache.isRecycled()) {
            // A bitmap is made only from a live, unrecycled cache; otherwise the method returns
            // null. The cache itself is destroyed afterwards in both cases.
            temp = Bitmap.createBitmap(drawingCache);
            temp.copy(Bitmap.Config.ARGB_8888, true);
        }
        // 销毁绘图缓存
        view.destroyDrawingCache();
        // 释放视图绘图缓存占用的资源
        view.setDrawingCacheEnabled(false);
        // 完成控件Bitmap绘制
        return temp;
    }

    // 缩放位图
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // 计算缩放比例
        float scaleWidth = (float) width / (float) bitmap.getWidth();
        // Each axis gets its own factor, so the aspect ratio is not preserved unless the caller
        // keeps it. Scaling 540×300 to 1080×600 gives 2.0 on both axes, and filtering is on for
        // smoother results.
        float scaleHeight = (float) height / (float) bitmap.getHeight();
        // 创建矩阵对象
        Matrix matrix = new Matrix();
        // 按照指定的比例缩放
        matrix.postScale(scaleWidth, scaleHeight);
        // 创建新的位图对象
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 返回新的位图对象
        return bm;
    }
}
