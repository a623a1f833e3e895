/*
 * Builds a two-page message screen: a back button that closes the activity, a view pager holding a
 * message tab and a publish tab, and a line-style tab indicator bound to the same pager. Every
 * view lookup goes through findCachedView, which remembers found views in viewCache, so the pager
 * set up with fragments is the same instance the indicator is bound to.
 */
package com.qihoo.wargame.uimodule.main.me.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wargame.uimodule.main.me.message.list.MessagePublishFragment;
import com.qihoo.wargame.uimodule.main.me.message.tab.MessageCenterCenterTabFragment;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.BaseActivity;
import app.tabs.TabIndicatorBindingKt;

public final class MessageMainActivity extends BaseActivity {
   /**
    * Maps layout ids to views already found; filled only by findCachedView and never cleared.
    */
   @NotNull
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentLayout(R.layout.activity_message_layout);
      this.getTitleHelper().init();
      ImageView backView = (ImageView)this.findCachedView(R.id.backButton);
      if (backView != null) {
         backView.setOnClickListener(view -> this.finish());
      }

      // Titles are matched to pages by position, so their order must follow the fragments list
      // below.
      ArrayList<String> titles = CollectionsKt.arrayListOf(new String[]{"消息", "发布"});

      ArrayList<Fragment> fragments = CollectionsKt.arrayListOf(new Fragment[]{new MessageCenterCenterTabFragment(), new MessagePublishFragment()});
      int pagerId = R.id.viewPager;
      ViewPager pager = (ViewPager)this.findCachedView(pagerId);
      if (pager != null) {
         FragmentManager fragmentManager = this.getSupportFragmentManager();
         // No titles: the last option keeps its default, an empty list
         TabIndicatorBindingKt.setupFragmentPager(pager, fragmentManager, fragments, new ArrayList<>());
      }

      MagicIndicator indicator = (MagicIndicator)this.findCachedView(R.id.magicIndicator);
      if (indicator != null) {
         // When the first pager lookup succeeded, this one is served from the cache; if the layout
         // has no pager it is null here and is passed to the indicator as null.
         ViewPager indicatorPager = (ViewPager)this.findCachedView(pagerId);
         // Tab selection needs no extra handling here
         TabIndicatorBindingKt.bindLineTabs(indicator, this, indicatorPager, titles, position -> Unit.INSTANCE);
      }

   }

   /**
    * Returns the cached view for the id, otherwise calls findViewById and caches a non-null
    * result; a missing view is not cached, so each later call searches the hierarchy again.
    */
   @Nullable
   public View findCachedView(int id) {
      Map<Integer, View> cache = this.viewCache;
      View cached = cache.get(id);
      View view = cached;
      if (cached == null) {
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
