/*
 * Compound view that inflates a photo list layout and shows a list of images in a three-column
 * grid that does not scroll itself. Construction runs initView, which builds the ShowPhotoAdapter
 * and then initRecyclerView, which attaches the spacing decoration, layout manager and adapter.
 * addImageData later swaps the adapter's items. Tapping an item gathers the URLs of all items and
 * opens the image browser at the tapped position.
 */
package com.qihoo.wargame.uimodule.comment.input.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseListAdapter;

import com.qihoo.wg.wows.R;

import app.tabs.ViewExtensionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import photo.ShowPhotoAdapter;


import app.router.AppRouter;

import app.route.ListUtils;
import app.route.Logger;

public final class ShowPhotoLayout extends LinearLayout {
    @NotNull
    public static final Companion Companion = new Companion();
    @Nullable
    public ShowPhotoAdapter adapter;
    @Nullable
    public Context context;
    public boolean isShowGif;
    @Nullable
    public PhotoListener listener;
    /**
     * Maps view ids to views already found, so repeated findCachedView calls skip the view-tree
     * search.
     */
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public static final class Companion {
        public Companion() {
        }
    }

    public interface PhotoListener {
    }

    public ShowPhotoLayout() {
        this((Context) null, (AttributeSet) null);
    }

    public ShowPhotoLayout(@Nullable Context context) {
        this(context, (AttributeSet) null);
    }

    public ShowPhotoLayout(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // isShowGif must be set before initView, because the adapter reads it once when it is
        // built. Calling setIsShowGif later does not change the adapter that already exists.
        this.isShowGif = true;
        initView();
    }

    /**
     * Static accessors used by the anonymous click listener in initView to read the adapter and
     * context of the enclosing layout.
     */
    public static final ShowPhotoAdapter adapterOf(ShowPhotoLayout showPhotoLayout) {
        return showPhotoLayout.adapter;
    }

    public static final Context contextOf(ShowPhotoLayout showPhotoLayout) {
        return showPhotoLayout.context;
    }

    /**
     * Runs after the layout has been inflated in initView; otherwise photoRecyclerView cannot be
     * found.
     */
    public final void initRecyclerView() {
        RecyclerView recyclerView;
        if (((RecyclerView) findCachedView(R.id.photoRecyclerView)) != null) {
            RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.photoRecyclerView);
            recyclerView2.addItemDecoration(new ItemSpacingDecoration());
        }
        CustomGridLayoutManager customGridLayoutManager = new CustomGridLayoutManager(this.context, 3);
        // Turning off vertical scrolling on the manager, and nested scrolling on the RecyclerView,
        // leaves scrolling to the parent container while the grid shows every row.
        customGridLayoutManager.setVerticalScrollEnabled(false);
        ((RecyclerView) findCachedView(R.id.photoRecyclerView)).setNestedScrollingEnabled(false);
        if (!(this.adapter == null || (recyclerView = (RecyclerView) findCachedView(R.id.photoRecyclerView)) == null)) {
            ViewExtensionsKt.bindLayoutAndAdapter(recyclerView, customGridLayoutManager, this.adapter);
        }
    }

    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View foundView = findViewById(id);
            if (foundView == null) {
                return null;
            }
            map.put(Integer.valueOf(id), foundView);
            view = foundView;
        }
        return view;
    }

    /**
     * Null or empty lists are ignored, so the items already shown stay in place.
     */
    public final void addImageData(@Nullable ArrayList<BeanImage> imagelist, boolean isSmallImg) {
        if (!ListUtils.isEmpty(imagelist)) {
            Logger.logDebug("ShowPhotoLayout", "addImageData: " + imagelist);
            ShowPhotoAdapter showPhotoAdapter = this.adapter;
            if (showPhotoAdapter != null) {
                // The thumbnail mode is set before the items are replaced, so the new items bind
                // with the chosen image size.
                showPhotoAdapter.setUseThumbnail(isSmallImg);
            }
            BaseListAdapter showPhotoAdapter2 = this.adapter;
            if (showPhotoAdapter2 != null) {
                // replaceItems swaps the whole list instead of appending to it; for example, two
                // calls with 3 and then 2 images leave 2 items shown.
                showPhotoAdapter2.replaceItems(imagelist);
            }
        }
    }

    public final void initView() {
        LayoutInflater.from(this.context).inflate(R.layout.dialog_photo_list_layout, this, true);
        Context context = this.context;
        // Falls back to the View's own context when none was stored in the constructor.
        if (context == null) {
            context = getContext();
        }
        this.adapter = new ShowPhotoAdapter(context, Boolean.valueOf(this.isShowGif));
        initRecyclerView();
        BaseListAdapter showPhotoAdapter = this.adapter;
        if (showPhotoAdapter != null) {
            showPhotoAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<BeanImage>() {
                @Override
                public void onItemClick(int position, @NotNull BeanImage item) {
                    BaseListAdapter currentAdapter = ShowPhotoLayout.adapterOf(ShowPhotoLayout.this);
                    // Ignores a tap whose position is at or past the current item count, for
                    // example position 3 when only 3 images are held. With no adapter, the count
                    // is taken as 0.
                    if (position >= (currentAdapter != null ? currentAdapter.getItemCount() : 0)) {
                        return;
                    }
                    // Collect every image URL so the browser can page through all of them
                    ArrayList<String> urls = new ArrayList<>();
                    BaseListAdapter itemsAdapter = ShowPhotoLayout.adapterOf(ShowPhotoLayout.this);
                    if (itemsAdapter != null) {
                        Iterable items = itemsAdapter.getItems();
                        if (items != null) {
                            for (BeanImage image : (Iterable<BeanImage>) items) {
                                String url = image.getUrl();
                                if (url == null) {
                                    // A null URL becomes an empty string, so each URL keeps the
                                    // same index as its adapter position and the passed position
                                    // still points at the tapped image.
                                    url = "";
                                }
                                urls.add(url);
                            }
                        }
                    }
                    AppRouter.openImageBrowser(ShowPhotoLayout.contextOf(ShowPhotoLayout.this), urls, position);
                }
            });
        }
    }

    public final void setIsShowGif(boolean isShowGif) {
        this.isShowGif = isShowGif;
    }

    public final void setListener(@Nullable PhotoListener photoListener) {
        this.listener = photoListener;
    }
}
