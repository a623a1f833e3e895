/*
 * Shows the "top_power" inner page as a list with a single row. That row is one
 * ShipWikiDetailDeployModel holding every parameter returned by
 * ShipWikiPage.findTopPowerParameters, rendered by a ShipPowerFragment adapter. Like the plain
 * list page, it stores its RecyclerView (recyclerViewId) and the parent's tab_layout_linear in
 * ShipWikiPage's static fields when it becomes the visible page. It does this through listeners on
 * the parent's inner pager and the activity's outer pager. Everything is set up in onViewCreated,
 * including reading the arguments, and onDestroyView removes both listeners. Index fields are
 * nullable Integers, and a null index never matches a page.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail.fragment;

import android.app.Activity;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import base.BaseListAdapter;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipParameterModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDeployModel;
import com.qihoo.wg.wows.R;

import ship.detail.ShipPowerFragment;
import ship.wiki.ShipWikiPage;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShipPowerChartFragment extends BaseFragment {
	@Nullable
	private String mName;
	
	@NotNull
	private final String TAG = "ShipPowerFragment";
	
	@Nullable
	private String mParentName;
	
	@Override
	public int getContentLayout() {
		return R.layout.tank_detail_child_child_frag_layout;
	}
	
	@Override
	public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
		BaseListAdapter<ShipWikiDetailDeployModel> adapter;
		Activity parentActivity;
		Fragment parentFragment;
		View baseView;
		View contentView;
		ViewPager viewPager;
		BaseBundle arguments = this.getArguments();
		// With no arguments bundle, each field becomes null, and every index check below then
		// fails, so this page never claims the shared fields.
		this.mIndex = arguments != null ? Integer.valueOf(arguments.getInt("index", 0)) : null;
		arguments = this.getArguments();
		this.mParentIndex = arguments != null ? Integer.valueOf(arguments.getInt("parent_index", 0)) : null;
		arguments = this.getArguments();
		this.mName = arguments != null ? arguments.getString("name", "") : null;
		arguments = this.getArguments();
		this.mParentName = arguments != null ? arguments.getString("parent_name", "") : null;
		arguments = this.getArguments();
		this.mParentKey = arguments != null ? arguments.getString("parent_key", "") : null;
		arguments = this.getArguments();
		this.mTitleSize = arguments != null ? Integer.valueOf(arguments.getInt("title_size", 1)) : null;
		// The first page of the first tab is the one shown initially
		if (this.mParentIndex != null && this.mParentIndex == 0) {
			if (this.mIndex != null && this.mIndex == 0) {
				ShipWikiPage.recyclerView = this.getView().findViewById(R.id.recyclerViewId);
				parentFragment = this.getParentFragment();
				// When the parent has no view, bottomView is cleared to null rather than left
				// pointing at another page's view.
				if (parentFragment != null && (baseView = parentFragment.getView()) != null) {
					ShipWikiPage.bottomView = baseView.findViewById(R.id.tab_layout_linear);
				} else {
					ShipWikiPage.bottomView = null;
				}
			}
		}
		
		parentFragment = this.getParentFragment();
		if (parentFragment != null && (baseView = parentFragment.getView()) != null) {
			viewPager = baseView.findViewById(R.id.view_pager2);
		} else {
			viewPager = null;
		}
		
		if (viewPager != null) {
			mInnerPager = viewPager;
			// The inner listener is stored so onDestroyView can remove exactly this instance from
			// the shared pager.
			viewPager.addOnPageChangeListener(mInnerListener = new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					Integer index = mIndex;
					// Unboxing happens only after the null check, so a missing index skips the
					// update instead of failing.
					if (index != null && index == position) {
						ShipWikiPage.recyclerView = ShipPowerChartFragment.this.getView().findViewById(R.id.recyclerViewId);
						Fragment parentFragment = ShipPowerChartFragment.this.getParentFragment();
						View view;
						if (parentFragment != null && (view = parentFragment.getView()) != null) {
							ShipWikiPage.bottomView = view.findViewById(R.id.tab_layout_linear);
						} else {
							ShipWikiPage.bottomView = null;
						}
					}
					
				}
			});
		}
		
		parentFragment = this.getParentFragment();
		if (parentFragment != null && (parentActivity = parentFragment.getActivity()) != null &&
				(contentView = parentActivity.findViewById(android.R.id.content)) != null) {
			viewPager = contentView.findViewById(R.id.view_pager);
		} else {
			viewPager = null;
		}
		
		if (viewPager != null) {
			mOuterPager = viewPager;
			viewPager.addOnPageChangeListener(mOuterListener = new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					Integer parentIndex = mParentIndex;
					if (parentIndex != null && parentIndex == position) {
						Integer index = mIndex;
						// When an outer tab is selected, only inner page 0 claims the shared
						// fields; equals(0) compares against a boxed 0.
						if (index != null && index.equals(0)) {
							ShipWikiPage.recyclerView = ShipPowerChartFragment.this.getView().findViewById(R.id.recyclerViewId);
							Fragment parentFragment = ShipPowerChartFragment.this.getParentFragment();
							View view;
							if (parentFragment != null && (view = parentFragment.getView()) != null) {
								ShipWikiPage.bottomView = view.findViewById(R.id.tab_layout_linear);
							} else {
								ShipWikiPage.bottomView = null;
							}
						}
					}
					
				}
			});
		}
		
		
		List<ShipParameterModel> children = ShipWikiPage.findTopPowerParameters(this.mParentName, this.mName);
		// All parameters are wrapped in one deploy model, so the adapter receives a one-element
		// list; for example, 12 parameters still produce a single row.
		ArrayList<ShipWikiDetailDeployModel> models = new ArrayList<ShipWikiDetailDeployModel>();
		ShipWikiDetailDeployModel deploymentModel = new ShipWikiDetailDeployModel();
		deploymentModel.parameter_list = children;
		models.add(deploymentModel);
		RecyclerView recyclerView = this.getView().findViewById(R.id.recyclerViewId);
		if (recyclerView != null) {
			recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		}
		
		FragmentActivity activity = this.getActivity();
		if (activity != null) {
			// Building the adapter needs a host activity; without one the RecyclerView is given a
			// null adapter and no items are set.
			adapter = new ShipPowerFragment(activity);
		} else {
			adapter = null;
		}
		
		RecyclerView recyclerView2 = this.getView().findViewById(R.id.recyclerViewId);
		if (recyclerView2 != null) {
			recyclerView2.setAdapter(adapter);
		}
		
		if (adapter != null) {
			// Items are passed in after the adapter is attached to the RecyclerView.
			adapter.replaceItems(models);
		}
	}
	
	@Nullable
	private String mParentKey;
	
	/**
	 * These defaults are overwritten in onViewCreated, null when no arguments exist.
	 */
	@Nullable
	private Integer mTitleSize = 1;
	
	@Nullable
	private Integer mParentIndex = 0;
	
	@Nullable
	private Integer mIndex = 0;
	
	@Nullable
	private ViewPager mInnerPager;
	
	@Nullable
	private ViewPager.OnPageChangeListener mInnerListener;
	
	@Nullable
	private ViewPager mOuterPager;
	
	@Nullable
	private ViewPager.OnPageChangeListener mOuterListener;
	
	@Override
	public void onDestroyView() {
		if (mInnerPager != null && mInnerListener != null) {
			mInnerPager.removeOnPageChangeListener(mInnerListener);
		}
		mInnerPager = null;
		mInnerListener = null;
		if (mOuterPager != null && mOuterListener != null) {
			mOuterPager.removeOnPageChangeListener(mOuterListener);
		}
		mOuterPager = null;
		mOuterListener = null;
		super.onDestroyView();
	}
}
