/*
 * Hosts two publish-type message lists, a CommunityMessageCommentListFragment and a
 * MessageCommentListFragment, in a nested view pager with a custom tab bar. onViewCreated builds
 * both fragments, wraps them in a FragmentTabAdapter on the child fragment manager and adds one
 * title per fragment in the same order. It then attaches the adapter to the pager, links the tab
 * layout to it and selects the first tab.
 */
package com.qihoo.wargame.uimodule.main.me.message.list;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.pager.FragmentTabAdapter;

import com.google.android.material.tabs.TabLayout;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.community.message.CommunityMessageCommentListFragment;
import com.qihoo.wargame.widget.GameCommonTabLayout2;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


public final class MessagePublishFragment extends BaseFragment {
   @Nullable
   private FragmentTabAdapter mPagerAdapter;
   @NotNull
   private ArrayList<Fragment> mFragList = new ArrayList<>();

   @Override
   public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
      MessageCommentListFragment wikiFragment = MessageCommentListFragment.Companion.createInstance("list_type_message_publish");
      CommunityMessageCommentListFragment communityFragment = CommunityMessageCommentListFragment.Companion.newInstance("list_type_message_publish");
      // Clearing first keeps the list at exactly two entries if the view is created again.
      this.mFragList.clear();
      this.mFragList.add(communityFragment);
      this.mFragList.add(wikiFragment);
      this.mPagerAdapter = new FragmentTabAdapter(this.getChildFragmentManager(), this.mFragList);
      FragmentTabAdapter pagerAdapter = this.mPagerAdapter;
      if (pagerAdapter != null) {
         // Titles are added in the same order as mFragList, community first, so each tab label
         // lines up with its page.
         List<String> titles = pagerAdapter.titles;
         if (titles != null) {
            titles.add("社区");
         }
      }

      pagerAdapter = this.mPagerAdapter;
      if (pagerAdapter != null) {
         List<String> titles = pagerAdapter.titles;
         if (titles != null) {
            titles.add("百科");
         }
      }

      ViewPager pager = (ViewPager)this.getView().findViewById(R.id.publishViewPager);
      if (pager != null) {
         // A limit of 10 is above the two pages, so neither child fragment is destroyed when the
         // other tab is shown.
         pager.setOffscreenPageLimit(10);
      }

      pager = (ViewPager)this.getView().findViewById(R.id.publishViewPager);
      if (pager != null) {
         pager.setAdapter(this.mPagerAdapter);
      }

      GameCommonTabLayout2 tabLayout = (GameCommonTabLayout2)this.getView().findViewById(R.id.tabLayout);
      if (tabLayout != null) {
         tabLayout.setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg);
      }

      TabLayout tabs = (GameCommonTabLayout2)this.getView().findViewById(R.id.tabLayout);
      if (tabs != null) {
         // The adapter is attached before this call so that setupWithViewPager can build tabs from
         // its pages and titles.
         tabs.setupWithViewPager((ViewPager)this.getView().findViewById(R.id.publishViewPager));
      }

      tabLayout = (GameCommonTabLayout2)this.getView().findViewById(R.id.tabLayout);
      if (tabLayout != null) {
         tabLayout.initCustomTabItem((ViewPager)this.getView().findViewById(R.id.publishViewPager));
      }

      tabLayout = (GameCommonTabLayout2)this.getView().findViewById(R.id.tabLayout);
      if (tabLayout != null) {
         tabLayout.setDefaultSelected(0);
      }

   }

   @Override
   public int getContentLayout() {
      return R.layout.fragment_message_publish_tab;
   }
}
