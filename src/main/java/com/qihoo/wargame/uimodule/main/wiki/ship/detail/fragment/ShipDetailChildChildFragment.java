/*
 * Shows one inner page of a ship's detail screen as a vertical list, filled from
 * ShipWikiPage.buildDetailChildren for the parent tab name and this page's name. onCreate reads
 * the page's place in both pagers from its arguments. It then adds selection listeners to the
 * parent fragment's inner pager (view_pager2) and to the activity's outer pager (view_pager). When
 * this page becomes the visible one, the adapter is animated and refreshed, and the page's
 * RecyclerView and the parent's tab_layout_linear are stored in ShipWikiPage's static fields.
 * onViewCreated does the same storing for the page shown first, and onDestroy removes both
 * listeners.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipDetailChildModel;
import com.qihoo.wg.wows.R;

import java.util.List;

import app.route.AppUtils;
import ship.detail.ShipDetailChildAdapter;
import ship.wiki.ShipWikiPage;

public class ShipDetailChildChildFragment extends BaseFragment {

	/**
	 * mTitleSize is the sibling page count handed over by the parent; it defaults to 1 and is
	 * passed to the adapter constructor.
	 */
	private int mIndex, mParentIndex, mTitleSize = 1;

	private ShipDetailChildAdapter mAdapter;

	private RecyclerView mRecyclerView;

	private String mName, mParentName, mParentKey;

	private ViewPager mInnerPager, mOuterPager;

	private ViewPager.OnPageChangeListener mInnerListener, mOuterListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The argument keys match those written by ShipDetailChildFragment: "index" is this page's
		// position in the inner pager, and "parent_index" is the outer tab's position.
		mIndex = getArguments() != null ? getArguments().getInt("index") : 0;
		mParentIndex = getArguments().getInt("parent_index", 0);
		mName = getArguments().getString("name", "");
		mParentName = getArguments().getString("parent_name", "");
		mParentKey = getArguments().getString("parent_key", "");
		mTitleSize = getArguments().getInt("title_size", 1);

		// The inner listener is added only if the parent fragment already has a view holding
		// view_pager2; otherwise this page never reacts to inner swipes.
		View baseView = getParentFragment() != null ? getParentFragment().getView() : null;
		if (baseView != null) {
			ViewPager viewPager = baseView.findViewById(R.id.view_pager2);
			if (viewPager != null) {
				mInnerPager = viewPager;
				// Every sibling page adds its own listener to the same shared pager, so each
				// listener must check that the selected position is its own.
				viewPager.addOnPageChangeListener(mInnerListener = new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						if (mIndex == position) {
							// The listener relies on mAdapter and mRecyclerView, which are only
							// assigned in onViewCreated.
							mAdapter.setAnimEnabled(true);
							mAdapter.notifyDataSetChanged();
							ShipWikiPage.recyclerView = mRecyclerView;
							ShipWikiPage.bottomView = getParentFragment().getView().findViewById(R.id.tab_layout_linear);
						}
					}
				});
			}
		}

		FragmentActivity parentActivity = getParentFragment() != null ? getParentFragment().getActivity() : null;
		if (parentActivity != null) {
			// The outer pager is looked up from the activity's content root, not through the
			// fragment chain.
			ViewPager viewPager = parentActivity.findViewById(android.R.id.content).findViewById(R.id.view_pager);
			if (viewPager != null) {
				mOuterPager = viewPager;
				viewPager.addOnPageChangeListener(mOuterListener = new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// When an outer tab is selected, only inner page 0 of that tab takes over
						// the shared ShipWikiPage fields.
						if (mParentIndex == position && mIndex == 0
								&& getParentFragment() != null && getParentFragment().getView() != null) {
							mAdapter.setAnimEnabled(true);
							mAdapter.notifyDataSetChanged();
							ShipWikiPage.recyclerView = mRecyclerView;
							ShipWikiPage.bottomView = getParentFragment().getView().findViewById(R.id.tab_layout_linear);
						}
					}
				});
			}
		}
	}

	@Override
	public void onDestroy() {
		// The pagers belong to the parent and the activity and outlive this fragment, so the
		// listeners must be removed here or they would keep firing into a destroyed page.
		if (mInnerPager != null) {
			mInnerPager.removeOnPageChangeListener(mInnerListener);
		}
		if (mOuterPager != null) {
			mOuterPager.removeOnPageChangeListener(mOuterListener);
		}
		super.onDestroy();
	}

	@Override
	public int getContentLayout() {
		return R.layout.tank_detail_child_child_frag_layout;
	}

	@Override
	public void onViewCreated(Bundle savedInstanceState, View view) {

		mRecyclerView = view.findViewById(R.id.recycler_view);

		// The first page of the first tab is the one shown initially
		if (mParentIndex == 0 && mIndex == 0) {
			ShipWikiPage.recyclerView = mRecyclerView;
			ShipWikiPage.bottomView = getParentFragment() != null
					? getParentFragment().getView().findViewById(R.id.tab_layout_linear) : null;
		}

		mAdapter = new ShipDetailChildAdapter(getContext(), mTitleSize);

		// The inner page index doubles as the adapter's display mode, so each sibling renders the
		// same kind of data differently.
		mAdapter.setDisplayMode(mIndex);

		// Animation starts enabled only on the page seen first; the other pages get it from their
		// listeners when they are selected.
		if (mIndex == 0 && mParentIndex == 0) {
			mAdapter.setAnimEnabled(true);
		}

		LinearLayoutManager layout = new LinearLayoutManager(getContext());
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layout);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(new BottomSpaceItemDecoration());

		List<ShipDetailChildModel> models = ShipWikiPage.buildDetailChildren(mParentName, mName);

		mAdapter.setItems(models);
	}

	public static class BottomSpaceItemDecoration extends RecyclerView.ItemDecoration {

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Only the last adapter item gets extra space below it, so the list can scroll clear
			// of the bottom edge; for example, with 5 items the view at position 4 receives a 20dp
			// bottom offset.
			int position = parent.getChildAdapterPosition(view);

			RecyclerView.Adapter adapter = parent.getAdapter();
			if (adapter.getItemCount() - 1 == position) {
				outRect.bottom = AppUtils.dpToPx(20.0F);
			}
		}
	}
}
