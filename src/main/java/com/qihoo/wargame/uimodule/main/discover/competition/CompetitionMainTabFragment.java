/*
 * Hosts the competition web page as one page of a parent fragment's ViewPager and restyles the
 * shared tab bar and status bar for it. onViewCreated reads the page index and looks up the
 * activity's tab background and the parent's tab layout and pager. It then pads the container
 * below them once measured, adds or re-shows the child web fragment, and registers a page
 * listener. onDestroyView removes that listener, and the visibility callbacks reapply the styling
 * through setTabBgColor.
 */
package com.qihoo.wargame.uimodule.main.discover.competition;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.route.AppUtils;
import app.route.Logger;
import app.route.StatusBarUtils;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.widget.GameCommonTabLayout3;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompetitionMainTabFragment extends BaseFragment {
	public static final class Companion {
		public Companion() {
		}
	}

	@NotNull
	public static final Companion Companion = new Companion();

	@NotNull
	private static final String TAG = "CompetitionFragment";

	private boolean isLoadSuccess = true;

	/**
	 * Position of this page in the parent pager, read from the "index" argument; the default -1
	 * matches no selected position, so the page listener then never touches the status bar.
	 */
	private int mIndex = -1;

	@Nullable
	private FrameLayout fl_container;

	@Nullable
	private RelativeLayout mTabBg;

	@Nullable
	private GameCommonTabLayout3 mTabLayout;

	@Nullable
	private ViewPager mParentVp;

	@Nullable
	private ViewPager.OnPageChangeListener mPageChangeListener;

	/**
	 * Clears the activity's tab background to the fully transparent colour 0, switches the parent
	 * tab text to the black style, and requests a light status bar. The first two steps are
	 * skipped when their view is missing, and the last receives a null window when there is no
	 * activity.
	 */
	private final void setTabBgColor() {
		View view = this.mTabBg;
		if (view != null) {
			view.setBackgroundColor(0);
		}

		GameCommonTabLayout3 gameCommonTabLayout3 = this.mTabLayout;
		if (gameCommonTabLayout3 != null) {
			gameCommonTabLayout3.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
		}

		Activity activity = this.getActivity();
		Window window = activity != null ? activity.getWindow() : null;
		StatusBarUtils.setLightStatusBar(window, true);
	}

	@Override
	public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
		FragmentActivity activity = this.getActivity();
		// Without an activity nothing is looked up, padded or added, and no page listener is
		// registered.
		if (activity == null) {
			return;
		}
		Bundle arguments = this.getArguments();
		this.mIndex = arguments != null ? arguments.getInt("index", -1) : -1;
		setPlaceViewBg(this.getResources().getColor(R.color.color_F8F9FD));
		// The tab background is found in the activity's layout, while the tab layout and pager
		// come from the parent fragment's view; if that view does not exist yet, both stay null.
		this.mTabBg = (RelativeLayout) activity.findViewById(R.id.tab_bg);

		Fragment parentFragment = this.getParentFragment();
		View parentView;
		GameCommonTabLayout3 tabLayout;
		if (parentFragment != null && (parentView = parentFragment.getView()) != null) {
			tabLayout = (GameCommonTabLayout3) parentView.findViewById(R.id.main_first_tab_layout);
		} else {
			tabLayout = null;
		}
		this.mTabLayout = tabLayout;

		Fragment parentFragment2 = this.getParentFragment();
		View parentView2;
		ViewPager parentPager;
		if (parentFragment2 != null && (parentView2 = parentFragment2.getView()) != null) {
			parentPager = (ViewPager) parentView2.findViewById(R.id.main_first_view_pager);
		} else {
			parentPager = null;
		}
		this.mParentVp = parentPager;
		this.fl_container = view != null ? (FrameLayout) view.findViewById(R.id.fl_container) : null;

		View mTabLayout2 = this.mTabLayout;
		if (mTabLayout2 != null) {
			// Push the content below the status bar and the parent's tab layout once it has been measured
			mTabLayout2.post(() -> {
				GameCommonTabLayout3 currentTabLayout = CompetitionMainTabFragment.this.mTabLayout;
				int tabLayoutHeight = currentTabLayout != null ? currentTabLayout.getHeight() : 0;
				Logger.logDebug(TAG, "onViewCreated: tabLayoutHeight:" + tabLayoutHeight);
				// For example, a 72 px status bar, 15 dp at density 3 (45 px) and a 132 px tab
				// layout give 72 + 45 + 132 = 249 px.
				int totalPadding = AppUtils.getStatusBarHeight(activity) + AppUtils.dpToPx(15.0f) + tabLayoutHeight;
				Logger.logDebug(TAG, "onViewCreated: totalPadding:" + totalPadding);
				FrameLayout container = CompetitionMainTabFragment.this.fl_container;
				if (container != null) {
					FrameLayout leftSource = CompetitionMainTabFragment.this.fl_container;
					int paddingLeft = leftSource != null ? leftSource.getPaddingLeft() : 0;
					FrameLayout rightSource = CompetitionMainTabFragment.this.fl_container;
					int paddingRight = rightSource != null ? rightSource.getPaddingRight() : 0;
					FrameLayout bottomSource = CompetitionMainTabFragment.this.fl_container;
					// Only the top padding changes; left, right and bottom keep the container's
					// current values.
					container.setPadding(paddingLeft, totalPadding, paddingRight, bottomSource != null ? bottomSource.getPaddingBottom() : 0);
				}
			});
		}

		// A child already in fl_container (restored or kept) is shown; otherwise a new instance
		// goes into fl_container.
		Fragment existing = this.getChildFragmentManager().findFragmentById(R.id.fl_container);
		Fragment fragment = existing != null ? existing : CompetitionChildTabFragment.Companion.newInstance();
		FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.fl_container, fragment);
		}

		// Allowing state loss keeps the commit from throwing when state is already saved, at the
		// cost that this transaction may not survive a restore.
		transaction.commitAllowingStateLoss();
		ViewPager pager = this.mParentVp;
		// Without a parent pager there is nothing to listen to, so no listener is created.
		if (pager == null) {
			return;
		}
		this.mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Logger.logDebug("DiscoverRecommend", "onPageSelected: " + position);
				if (position == CompetitionMainTabFragment.this.mIndex) {
					Activity currentActivity = CompetitionMainTabFragment.this.getActivity();
					Window window = currentActivity != null ? currentActivity.getWindow() : null;
					StatusBarUtils.setLightStatusBar(window, true);
				}
			}
		};
		// Each onViewCreated adds a new listener, which is why onDestroyView must remove it;
		// otherwise old listeners would pile up on the parent pager and keep referring to this
		// fragment.
		pager.addOnPageChangeListener(this.mPageChangeListener);
	}

	@Override
	public void onDestroyView() {
		ViewPager pager = this.mParentVp;
		if (pager != null && this.mPageChangeListener != null) {
			pager.removeOnPageChangeListener(this.mPageChangeListener);
		}
		this.mPageChangeListener = null;
		super.onDestroyView();
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// Both visibility callbacks reapply the tab and status bar styling each time they run.
		setTabBgColor();
	}

	@Override
	public void onVisibleExceptFirst() {
		super.onVisibleExceptFirst();
		setTabBgColor();
	}

	@Override
	public int getContentLayout() {
		// This layout must contain fl_container, which both the padding step and the child
		// transaction use.
		return R.layout.fragment_main_competition_tab;
	}
}
