/*
 * Hosts a three-page ViewPager of message lists, with a line-tab indicator above it and a back
 * button that closes the screen. The constructor sets up a lazy holder for a
 * LatestAiReplyViewModel backed by the activity's own ViewModelStore and default factory; onCreate
 * then builds the pages and the tabs. Every view is fetched through findCachedView, which
 * remembers found views in viewCache, so repeated lookups of the same id reach findViewById only
 * until the view has been found.
 */
package com.qihoo.wargame.uimodule.main.community.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewpager.widget.ViewPager;

import app.community.main.LatestAiReplyViewModel;
import app.tabs.TabIndicatorBindingKt;
import app.ui.BaseActivity;

import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wg.wows.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.Lazy;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommunityMessageActivity extends BaseActivity {
    
    @NotNull
    public final Lazy viewModelDelegate;
    
    @NotNull
    public Map<Integer, View> viewCache;
    
    public CommunityMessageActivity() {
        super();
        this.viewCache = new LinkedHashMap<>();
        Function0 factoryProducer = (Function0)(new DefaultFactoryProvider(this));
        // The view model is not created here: ViewModelLazy builds it, or fetches it from the
        // store, on the first read of its value.
        viewModelDelegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(LatestAiReplyViewModel.class), (Function0)(new ViewModelStoreProvider(this)), factoryProducer);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_community_message_main);
        getTitleHelper().hide();
        ImageView tv_title_back = (ImageView)this.findCachedView(R.id.backButton);
        if (tv_title_back != null) {
            tv_title_back.setOnClickListener(v -> onBackClick(this, v));
        }
        // Three indicator titles, one for each of the three fragments built below.
        ArrayList tabTitle = CollectionsKt.arrayListOf(new String[]{"消息", "点赞", "回复"});
        Fragment[] fragments = new Fragment[3];
        CommunityMessageCommentListFragment.Companion companion = CommunityMessageCommentListFragment.Companion;
        // Every page is the same fragment class; only the list-type argument it receives differs.
        fragments[0] = companion.newInstance("list_type_message_reply");
        fragments[1] = companion.newInstance("list_message_type_zan");
        fragments[2] = companion.newInstance("list_type_message_publish");
        ArrayList fragmentList = CollectionsKt.arrayListOf(fragments);
        ViewPager view_pager = (ViewPager)this.findCachedView(R.id.viewPager);
        if (view_pager != null) {
            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            // No titles: the pager takes the default empty title list.
            TabIndicatorBindingKt.setupFragmentPager(view_pager, supportFragmentManager, fragmentList, new ArrayList<>());
        }
        
        ViewPager viewPager = (ViewPager)this.findCachedView(R.id.viewPager);
        if (viewPager != null) {
            // A limit equal to the page count (3) lets the ViewPager keep all pages alive once
            // created, so switching tabs does not rebuild a list.
            viewPager.setOffscreenPageLimit(fragmentList.size());
        }
        
        MagicIndicator viewPagerIndicator = (MagicIndicator)this.findCachedView(R.id.viewPagerIndicator);
        if (viewPagerIndicator != null) {
            ViewPager indicatorPager = (ViewPager)this.findCachedView(R.id.viewPager);
            // Throws if the indicator exists but no view was found for the pager id.
            Intrinsics.checkNotNullExpressionValue(indicatorPager, "view_pager");
            // PageChangeNoOp is passed as the page-change callback, so the activity adds no
            // reaction of its own to page changes.
            TabIndicatorBindingKt.bindLineTabs(viewPagerIndicator, this, indicatorPager, tabTitle, PageChangeNoOp.INSTANCE);
        }
    }
    
    public static final void onBackClick(CommunityMessageActivity activity, View v) {
        // Checks the activity captured by the click lambda, so a null activity throws before
        // finish runs.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }
    
    // Looks up a view by id, remembering it once found.
    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // A cache miss falls through to findViewById. A null result is returned without being
        // cached, so a later call for the same id tries the lookup again.
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }
        
        return view;
    }
}
