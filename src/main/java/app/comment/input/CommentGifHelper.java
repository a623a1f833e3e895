/*
 * Fills a RecyclerView with a four-column grid of GIF images and forwards taps to a single
 * listener held in a static field. setupLayout creates the adapter, spacing and item size.
 * GifItemClickHandler reads the static listener at tap time, so a listener set after setup still
 * receives taps, and setting null silences them. Because the field is static, every grid set up
 * through this helper reports to the same listener.
 */
package app.comment.input;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.tabs.ViewExtensionsKt;

import base.BaseListAdapter;

import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import photo.PhotoSpaceItemDecoration;

/**
 * Gif表情助手类，专注于Gif表情的布局设置
 */
public final class CommentGifHelper{

    // Gif表情选择监听器接口
    public interface GifSelectListener {
        void onImageSelected(@Nullable BeanImage image);
    }

    // 监听器引用
    @Nullable
    public static GifSelectListener listener;

    @NotNull
    public static final CommentGifHelper INSTANCE = new CommentGifHelper();

    /**
     * The getter is static while the setter is an instance method on INSTANCE. Both act on the
     * same static field.
     */
    public static final GifSelectListener getListener() {
        return listener;
    }

    // 设置监听器（公开接口）
    public final void setListener(@Nullable GifSelectListener listener) {
        CommentGifHelper.listener = listener;
    }

    /**
     * 设置Gif表情布局
     */
    public final void setupLayout(
            @Nullable Context context,
            @Nullable RecyclerView recyclerView,
            @Nullable ArrayList<BeanImage> imageList) {
        // When the context or view is null, or the list is empty, the method returns without
        // touching the view.
        if (context == null || recyclerView == null || ListUtils.isEmpty(imageList)) {
            return;
        }

        GifAdapter gifAdapter = new GifAdapter(context);
        Logger.logDebug("CommentEditDialog", "setLayout: 设置Gif表情的内容");
        // 设置Gif列表的间距
        recyclerView.addItemDecoration(new PhotoSpaceItemDecoration(4, AppUtils.dpToPx(16f)));
        // Item size is the screen width minus 88dp of margins and spacing, split across four
        // columns. A 1080-pixel screen at density 3 gives (1080 - 264) / 4 = 204 pixels.
        gifAdapter.setItemSize((int) ((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(88f)) / 4f));

        ViewExtensionsKt.bindLayoutAndAdapter(recyclerView, new GridLayoutManager(context, 4), gifAdapter);
        gifAdapter.replaceItems(imageList);
        // 设置点击监听
        gifAdapter.setOnItemClickListener(new GifItemClickHandler());
    }

    // 内部静态类作为Gif项点击事件处理器
    public static final class GifItemClickHandler implements BaseListAdapter.OnItemClickListener<BeanImage> {
        @Override
        public void onItemClick(int position, @NotNull BeanImage item) {
            // 调用监听器回调
            GifSelectListener currentListener = getListener();
            // With no listener registered, a tap does nothing.
            if (currentListener != null) {
                currentListener.onImageSelected(item);
            }
        }
    }
}
