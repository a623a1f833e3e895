/*
 * Displays one comment with its header stats and vote actions above a pager holding one
 * CommentSubFragment per server-provided reply sort. Loading goes loadComment, fetchComment,
 * CommentLoadCallback, optionally RatingScoreCallback, then handleCommentLoaded, which binds the
 * header through bindComment and rebuilds the tabs through setupSortTabs. The fields comment,
 * sortTypes, selectedSortType and replyCountMap are shared by these steps, the tab listeners and
 * the broadcast and EventBus handlers. initView must run before any load because the result
 * handlers use refreshView and the header views it finds. On finish the comment, including vote
 * state changed on this page, is broadcast.
 */
package com.qihoo.wargame.uimodule.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.qihoo.wargame.uimodule.comment.event.EventGetCurrentReplyComment;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.comment.input.photo.ShowPhotoLayout;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankBasicInfoView;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;
import com.qihoo.wargame.view.NoScrollViewPager;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import app.ui.BaseActivity;
import app.ui.BroadcastHelper;
import app.comment.ui.CommentActionHelper;
import app.comment.ui.OnItemSelectListener;
import app.pager.ClassTabAdapter;
import app.router.AppRouter;
import app.route.AppUtils;
import app.route.GsonUtil;
import app.route.ListUtils;
import app.route.Logger;
import app.session.LoginManager;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.data.json.GsonModelParser;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;
import app.livedata.StickyEventBus;
import callback2.ResultCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one comment, nested replies, and reply sort tabs.
 */
public class CommentSingleActivity extends BaseActivity implements OnItemSelectListener {
	// Root comment currently displayed by this page.
	public CommentItemBean comment = null;
	// Value of the "from" intent extra.
	public boolean fromIntent = false;
	// Sort-tab fragment items.
	public List<ClassTabAdapter.TabItem> pagerItems = new ArrayList<>();
	// Reply sort options returned by the server.
	public List<CommentItemBean.SortType> sortTypes = new ArrayList<>();
	/**
	 * Pull-to-refresh container; a pull reloads with isRefresh true so the selected sort survives
	 * the rebuild.
	 */
	public PullToRefreshView refreshView;
	/**
	 * Holds one CommentSubFragment per sort; its current item is the sort index also used as the
	 * replyCountMap key.
	 */
	public NoScrollViewPager viewPager;
	// Currently selected sort option.
	public CommentItemBean.SortType selectedSortType;
	/**
	 * Recreated from pagerItems on every setupSortTabs call that has at least one sort.
	 */
	public ClassTabAdapter pagerAdapter;
	// Adapter for the horizontal sort indicator.
	public CommentSortAdapter sortAdapter;
	// "Total replies" text of the sort indicator.
	public TextView statusText;
	// Current sort reply count.
	public String currentReplyCount = "0";
	// Reply counts keyed by sort index.
	public HashMap<Integer, String> replyCountMap = new HashMap<>();
	public TankBasicInfoView basicInfoView;
	public LinearLayout fightParent;
	public LinearLayout battleParent;
	public TextView fightNumberText;
	public TextView battleNumberText;
	public TextView mainText;
	public ShowPhotoLayout photoLayout;
	public TextView replyTimeText, ipAddressText;
	public LottieAnimationView agreeAnimView;
	public LottieAnimationView happyAnimView;
	public ImageView disagreeImageView;
	public TextView agreeCountText, happyCountText;
	public RecyclerView sortRecyclerView;
	// Comment ID and reply comment ID from the intent.
	public String commentId,replyCommentId;
	public  AppBarLayout appBarLayout;
	public RelativeLayout editTextParent;
	public LinearLayout headMainCommentLayout;
	public LinearLayout headMainCommentAllLayout;
	/**
	 * Id returned by BroadcastHelper.sendCloseActivity in onCreate, passed back with the class
	 * name to shouldCloseActivity whenever a broadcast arrives.
	 */
	public int receiverId = 0;
	/**
	 * Shown while an EventGetCurrentReplyComment carries a reply without toast text; hidden for a
	 * null reply, a toast, or a matching removal broadcast.
	 */
	public LinearLayout currentReplyLayout;
	public  TankCommentItemView currentReplyView;

	/**
	 * Starts true and is cleared by the first event that either shows a reply or shows a toast, so
	 * the event toast appears at most once per activity instance.
	 */
	public Boolean showToast = true;
	public Boolean eventBusy = false;
	/**
	 * Kept so setupSortTabs can remove the previous page listener before adding a new one;
	 * otherwise each reload would add another listener.
	 */
	private ViewPager.OnPageChangeListener sortPageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_comment_single);
        EventBus.getDefault().register(this);
		getTitleHelper().setTitle("");
		// Registers this page for close broadcasts; the returned id is what onBroadcastReceiver
		// matches against.
		receiverId = BroadcastHelper.sendCloseActivity("CommentSingleActivity");
		// Any exception while reading extras is swallowed, leaving both ids null and fromIntent
		// false.
		try {
			commentId = getIntent().getStringExtra("comment_id");
			replyCommentId = getIntent().getStringExtra("reply_commId");
			fromIntent = getIntent().getBooleanExtra("from", false);
		} catch (Exception ignored) {
		}
		// Builds a reply target from the loaded comment and opens the comment menu; does nothing
		// until a load has set comment.
		getTitleHelper().addRightIcon(R.drawable.comment_singlehead_more3x, new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				if (comment == null) {
					return;
				}
				SubmitCommentBean submitCommentBean = new SubmitCommentBean();
				// A master_id or parent_id of "0" makes this comment its own master; otherwise its
				// master_id is carried over. Example: master_id "0" gives masterId equal to
				// comment._id.
				if ("0".equals(comment.master_id) || "0".equals(comment.parent_id)) {
					submitCommentBean.masterId = comment._id;
				} else {
					submitCommentBean.masterId = comment.master_id;
				}
				submitCommentBean.curCommentId = comment._id;
				submitCommentBean.parentId = comment._id;
				submitCommentBean.replyNickName = comment.nick_name;
				submitCommentBean.tankId = comment.ref_id;
				submitCommentBean.wgid = comment.wgid;
				CommentActionHelper.showCommentMenuForReply(getContext(), null, submitCommentBean, 0, fromIntent);
			}
		});
        // Runs before loadComment because the load result handlers touch refreshView and the
        // header views looked up here.
        initView();
        loadComment(true,false);
	}

	/**
	 * On the main thread: a null reply hides the current-reply panel, a reply with empty toast is
	 * shown in the panel, and a non-empty toast hides the panel and may show the toast once.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventGetCurrentReplyComment eventIsShowEditComment) {
		// eventBusy is cleared when handling ends, so only an event arriving during handling is
		// ignored.
		if (eventBusy) {
			return;
		}
		eventBusy = true;
		CommentItemBean model = eventIsShowEditComment.getItemBean();
		if (model == null) {
			currentReplyLayout.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(model.toast)) {
			showToast = false;
			// Only the first showing flashes, resets the view and scrolls; later events while the
			// panel is visible just rebind the data.
			if (currentReplyLayout.getVisibility() == View.GONE) {
				currentReplyLayout.setVisibility(View.VISIBLE);
				currentReplyView.flashBackground();
				currentReplyView.setAdapter(null);
				currentReplyView.setType(1);
				// Posted so the header has been measured; the app bar is then pushed up by that
				// height, e.g. a 400 px header gives offset -400.
				headMainCommentLayout.post(new Runnable() {
					@Override
					public void run() {
						int headHeight = headMainCommentLayout.getMeasuredHeight();
						scrollAppBar(headHeight);
					}
				});
			}
			currentReplyView.setData(0, 0, eventIsShowEditComment.getItemBean(), true);
		} else {
			currentReplyLayout.setVisibility(View.GONE);
			if (showToast){
				ToastUtils.showToast(model.toast);
				showToast = false;
			}
		}
		eventBusy = false;
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	/**
	 * Looks up all header, reply-panel and pager views and wires the editor bar and
	 * pull-to-refresh.
	 */
	public final void initView() {
		fightParent = findViewById(R.id.single_comment_fight_parent);
		headMainCommentLayout = findViewById(R.id.ll_head_main_comment);
		headMainCommentAllLayout = findViewById(R.id.ll_head_main_comment_all);
		fightNumberText = findViewById(R.id.single_comment_fight_number);
		battleParent = findViewById(R.id.single_comment_battle_parent);
		battleNumberText = findViewById(R.id.single_comment_batter_number);
		appBarLayout = findViewById(R.id.appbar);
		editTextParent = (RelativeLayout) findViewById(R.id.comment_single_edittext_parent);
		editTextParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCommentEditor();
			}
		});
		basicInfoView = findViewById(R.id.view_tank_basic_info);
		mainText = findViewById(R.id.single_comment_main_text);
		photoLayout = findViewById(R.id.layout_show_photo);
		replyTimeText = findViewById(R.id.single_comment_reply_time);
		ipAddressText = findViewById(R.id.comment_ip_address);
		agreeAnimView = findViewById(R.id.single_comment_action_zan_img);
		happyAnimView = findViewById(R.id.single_comment_action_dou_img);
		happyCountText = findViewById(R.id.single_comment_action_dou_title);
		agreeCountText = findViewById(R.id.single_comment_action_zan_title);
		disagreeImageView = findViewById(R.id.single_comment_action_cai_img);
		disagreeImageView = findViewById(R.id.single_comment_action_cai_img);
		currentReplyLayout = findViewById(R.id.ll_layout_current_comment_reply);
		currentReplyView = findViewById(R.id.view_current_comment_reply);
		viewPager = (NoScrollViewPager) findViewById(R.id.single_tab_view_pager);
		// Enable pull-to-refresh for the whole page.
		refreshView = (PullToRefreshView) findViewById(R.id.single_swipe_refresh);
		refreshView.setEnableRefresh(true);
		// Load more stays off; the result handlers still call resetLoadMore to end any refresh
		// state.
		refreshView.setEnableLoadMore(false);
		refreshView.setListener(new PullToRefreshView.RefreshListener() {
			@Override
			public void onLoadMore() {

			}

			@Override
			public void onRefresh() {
				// A pull reloads without the progress view (isFirst false) and with isRefresh
				// true, which setupSortTabs treats as keep-current-sort.
				loadComment(false,true);
			}
		});
	}

	/**
	 * Load comment detail, nested replies, and sort options.
	 * @param isFirst whether this is the first page load
	 * @param isRefresh whether the request came from pull-to-refresh
	 */
	public final void loadComment(final boolean isFirst, final boolean isRefresh) {
		// Show loading UI.
		if (isFirst) {
			showProgress("");
		}
		// Do not request comments when the network is unavailable.
		if (!AppUtils.isNetworkAvailable()) {
			// false keeps an already populated page and only toasts when sort tabs exist; with no
			// tabs the full no-network view is shown.
			showNoNetView2(false);
			return;
		}
		// Fetch comment data.
		fetchComment(new CommentLoadCallback(this,isFirst,isRefresh));
	}

	/**
	 * Fetch the current comment detail.
	 * @param callback callback receiving the parsed comment
	 */
	public final void fetchComment(final ResultCallback<CommentItemBean> callback) {
		if (callback == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("commId", "" + commentId);
		HttpHelper.getAsync(getContext(), ApiConfig.COMMENT_DETAIL, params, new HttpCallback() {
			@Override
			public void onResponse(final ApiResponse response) {
				// A missing response or nonzero errno is reported as failure, which
				// CommentLoadCallback turns into the no-network view.
				if (response == null || response.errno != 0) {
					callback.onResult(false, null);
					return;
				}
				final CommentItemBean commentItemBean = GsonModelParser.parseCommentItem(response.json);
				// A bean without an _id counts as success with null data, so the callback shows
				// the empty state rather than a network error.
				if (commentItemBean != null && !TextUtils.isEmpty(commentItemBean._id)) {
					callback.onResult(true, commentItemBean);
				} else {
					callback.onResult(true, null);
				}
			}

			@Override
			public void onFailure(String e, HttpError error) {
				callback.onResult(false, null);
			}
		});
	}

	/**
	 * Initialize the horizontal sort indicator and its reply-count text.
	 * @param viewpager ViewPager bound to the sort tabs
	 */
	public void initSortIndicator(final ViewPager viewpager) {
		// Called on every tab rebuild, so a new CommentSortAdapter and click listener replace the
		// previous ones each time.
		View singleIndicator = (RelativeLayout) findViewById(R.id.single_indicator3);
		sortRecyclerView = (RecyclerView) singleIndicator.findViewById(R.id.category_list_recycler_view_right);
		statusText = (TextView) singleIndicator.findViewById(R.id.c_child_total_num_tv);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		sortRecyclerView.setLayoutManager(linearLayoutManager);
		sortAdapter = new CommentSortAdapter();
		sortRecyclerView.setAdapter(sortAdapter);
		sortAdapter.setSortListener(new CommentSortAdapter.SortClickListener() {
			@Override
			public void onSortSelected(CommentItemBean.SortType sortType) {
				Logger.logDebug("tag_11","点击 index："+sortType.index);
				// The sort's index, set in setupSortTabs, is the pager position; a count already
				// cached by onItemSelected updates the header, otherwise the header keeps its
				// previous text.
				viewpager.setCurrentItem(sortType.index);
				if (replyCountMap != null && replyCountMap.containsKey(sortType.index)) {
					String count = replyCountMap.get(sortType.index);
					currentReplyCount = count;
					Logger.logDebug("tag_11", "更新当前index的count:" + count);
					if (statusText != null) {
						statusText.setText("全部回复 " + count);
					}
				}
			}
		});
	}

	/**
	 * Scroll the comment header with the AppBarLayout offset.
	 * @param offset target top offset
	 */
	public void scrollAppBar(int offset) {
		// Sets the behavior's offset to -offset, so 0 fully expands the header and a measured
		// height of 300 px shifts it up by 300 px; nothing happens unless the behavior is an
		// AppBarLayout.Behavior.
		if (appBarLayout != null) {
			ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
			CoordinatorLayout.LayoutParams layoutParams1 = (CoordinatorLayout.LayoutParams) layoutParams;
			CoordinatorLayout.Behavior behavior = layoutParams1.getBehavior();

			if (behavior instanceof AppBarLayout.Behavior) {
				AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
				appBarLayoutBehavior.setTopAndBottomOffset(-offset);
			}
		}
	}

	/**
	 * Refresh one comment action state and optional count.
	 * @param isAll whether the stored counts should be updated
	 * @param imageView action icon view
	 * @param isActive active flag
	 * @param voteType vote type
	 */
	public final void updateActionState(boolean isAll, ImageView imageView, boolean isActive, String voteType) {
		// The icon always follows isActive. For types "3" and "1" the count text's enabled state
		// tracks isActive, and only with isAll true is the count recomputed and written back into
		// comment with its flag; bindComment passes false so the loaded counts stay as received.
		// Type "2" has no count and sets comment.disagree regardless of isAll.
		CommentActionHelper.setActionIcon(imageView, isActive, voteType);
		// happy
		if ("3".equals(voteType)) {
			if (happyCountText != null) {
				happyCountText.setEnabled(isActive);
			}
			if (isAll) {
				if (comment != null) {
					String newText = CommentActionHelper.updateCountText(happyCountText, comment.happy_count, isActive);
					comment.happy = isActive;
					// An empty result from updateCountText leaves the stored count unchanged.
					if (!TextUtils.isEmpty(newText)) {
						comment.happy_count = newText;
					}
				}
			}
			//agree
		} else if ("1".equals(voteType)) {
			if (agreeCountText != null) {
				agreeCountText.setEnabled(isActive);
			}
			if (isAll) {
				if (comment != null) {
					String newText = CommentActionHelper.updateCountText(agreeCountText, comment.agree_count, isActive);
					comment.agree = isActive;
					if (!TextUtils.isEmpty(newText)) {
						comment.agree_count = newText;
					}
				}
			}

			// disagree
		} else if ("2".equals(voteType)) {
			if (comment != null) {
				comment.disagree = isActive;
			}
		}
	}

	/**
	 * Bind sort options and initialize the fragment tabs.
	 * @param keepCurrent whether the current selected sort should be preserved
	 * @param sortTypes reply sort options
	 */
	public final void setupSortTabs(final boolean keepCurrent, List<CommentItemBean.SortType> sortTypes) {
		// With no sort options the method returns after clearing pagerItems, without setting a new
		// adapter or indicator.
		pagerItems.clear();
		if (ListUtils.isEmpty(sortTypes)) {
			return;
		}
		for (int i = 0; i < sortTypes.size(); i++) {
			ClassTabAdapter.TabItem itemTab = new ClassTabAdapter.TabItem();
			itemTab.fragmentClass = CommentSubFragment.class;
			Bundle argsTab = new Bundle();
			argsTab.putInt("com_sub_index", i);
			// Each SortType's index is set to its position here; the indicator click uses it as
			// the pager position and replyCountMap key.
			sortTypes.get(i).index = i;
			Logger.logDebug("tag_11","set index index:"+i);
			argsTab.putString("com_sub_type", sortTypes.get(i).sort_id);
			argsTab.putString("com_sub_name", sortTypes.get(i).sort_name);
			argsTab.putString("com_id", commentId);
			argsTab.putString("reply_commId", replyCommentId);
			itemTab.arguments = argsTab;
			pagerItems.add(itemTab);
		}
		// Titles are added only for non-empty names, so the title list can be shorter than the
		// page list.
		pagerAdapter = new ClassTabAdapter(getSupportFragmentManager(), pagerItems);
		for (int i = 0; i < sortTypes.size(); i++) {
			String name = sortTypes.get(i).sort_name;
			if (!TextUtils.isEmpty(name)) {
				pagerAdapter.titles.add(name);
			}
		}

		// Keeps one page on each side of the current one alive in the pager.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		initSortIndicator(viewPager);
		if (ListUtils.isEmpty(sortTypes)) {
			sortRecyclerView.setVisibility(View.GONE);
			return;
		}
		if (sortAdapter != null) {
			sortAdapter.setItems(sortTypes);
			// With keepCurrent and no prior selection, the first sort becomes the selection. The
			// loop then finds the selected sort by sort_id when keeping, or the sort whose name
			// equals the literal when not; with no match index 0 is used. Example: sorts A, B, C
			// with B's name matching and keepCurrent false give currentIndex 1 and selection B.
			if (keepCurrent && selectedSortType == null) {
				selectedSortType = sortTypes.get(0);
			}
			int currentIndex = 0;
			for (int i = 0; i < sortTypes.size(); i++) {
				CommentItemBean.SortType tsw = sortTypes.get(i);
				if (keepCurrent) {
					if (tsw != null && !TextUtils.isEmpty(tsw.sort_id) && tsw.sort_id.equals(selectedSortType.sort_id)) {
						currentIndex = i;
						break;
					}
				} else {
					if (tsw != null && !TextUtils.isEmpty(tsw.sort_name) && tsw.sort_name.equals("最新")) {
						currentIndex = i;
						break;
					}
				}
			}
			// Only a non-refresh load replaces the selection; a refresh keeps the previous object.
			if (!keepCurrent) {
				selectedSortType = sortTypes.get(currentIndex);
			}
			viewPager.setCurrentItem(currentIndex);
			sortAdapter.setSelectedSort(selectedSortType);
		}
		
		if (sortPageListener != null) {
			viewPager.removeOnPageChangeListener(sortPageListener);
		}
		sortPageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
			                           int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Captures this call's list and only updates selectedSortType; the header count is
				// updated by the indicator click and onItemSelected instead.
				if (!ListUtils.isEmpty(sortTypes)) {
					if (position < sortTypes.size()) {
						try {
							selectedSortType = sortTypes.get(position);
						} catch (Throwable t) {
						}
					}
				}
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		viewPager.addOnPageChangeListener(sortPageListener);
	}

	/**
	 * Show block/deleted state and keep the title bar hidden.
	 * @param errorMessage message shown in the empty view
	 * @param useErrorMessage whether the empty view is shown even when sort tabs exist
	 */
	public final void showEmptyState(String errorMessage, boolean useErrorMessage) {
		// With useErrorMessage false and sort tabs already present, the loaded page stays and only
		// the title bar shows; otherwise the title bar is hidden, cached reply counts are dropped
		// and the empty view shows errorMessage. Example: removed content passes true, so it
		// replaces even a populated page.
		refreshView.resetLoadMore();
		if (!useErrorMessage) {
			if (!ListUtils.isEmpty(sortTypes)) {
				getTitleHelper().getTitleBarView().setVisibility(View.VISIBLE);
				return;
			}
		}
		getTitleHelper().getTitleBarView().setVisibility(View.INVISIBLE);
		replyCountMap = new HashMap<>();
		showEmptyView(errorMessage, null);
	}

	/**
	 * Show a network-error view according to current loading state.
	 * @param keepProgressVisible whether the no-network view is shown even when sort tabs exist
	 */
	public final void showNoNetView2(boolean keepProgressVisible) {
		// false with tabs present keeps the content and toasts the network message; true, as
		// RatingScoreCallback passes, or no tabs yet, shows the full no-network view whose retry
		// reloads as a first load with progress.
		refreshView.resetLoadMore();
		if (!keepProgressVisible && !ListUtils.isEmpty(sortTypes)) {
			ToastUtils.showToastResource(R.string.yangxi_netmsg);
			getTitleHelper().getTitleBarView().setVisibility(View.VISIBLE);
		} else {
			getTitleHelper().getTitleBarView().setVisibility(View.INVISIBLE);
			replyCountMap = new HashMap<>();
			showNoNetView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadComment(true,false);
				}
			});
		}
	}

	/**
	 * Open the editor for replying to the current comment.
	 */
	public final void openCommentEditor() {
		// Does nothing until a comment is bound; unlike the title-bar menu this target carries no
		// curCommentId or wgid.
		if (comment == null) {
			return;
		}
		SubmitCommentBean submitCommentBean = new SubmitCommentBean();
		submitCommentBean.replyNickName = comment.nick_name;
		submitCommentBean.tankId = comment.ref_id;
		submitCommentBean.parentId = comment._id;
		// Same master rule as the title-bar menu: "0" in master_id or parent_id makes this comment
		// the master.
		if ("0".equals(comment.master_id) || "0".equals(comment.parent_id)) {
			submitCommentBean.masterId = comment._id;
		} else {
			submitCommentBean.masterId = comment.master_id;
		}
        Logger.logDebug("CommentActionHelper", "startComment: 开始打开评论弹窗");
		CommentActionHelper.replyOrAddComment(this, null, submitCommentBean, 0, true, false);
	}

	/**
	 * Bind one comment detail into the header views.
	 * @param isFirst whether this result came from the initial load
	 * @param commentItemBean comment detail model
	 */
	public final void bindComment(final boolean isFirst, final CommentItemBean commentItemBean) {
		if (commentItemBean == null) {
			return;
		}
		// This is the object updateActionState edits, finish broadcasts, and the menu and editor
		// build reply targets from.
		comment = commentItemBean;
		if (!TextUtils.isEmpty(commentItemBean._id)) {
			// The response id replaces the intent id, so later reloads and newly built tab
			// fragments use it.
			this.commentId = commentItemBean._id;
		}
		getTitleHelper().setSubTitle("");
		basicInfoView.bindTankModel(comment.ship_info, true);
		if (!TextUtils.isEmpty(commentItemBean.nick_name)) {
			getTitleHelper().setTitle(commentItemBean.nick_name + "的评论");
		}
		EmojiTextHelper.setEmojiText(mainText, commentItemBean.content, false);
		photoLayout.addImageData(commentItemBean.images, true);
		// The stat row shows only for a non-empty value other than the three zero spellings.
		// Values of 1 or more go through roundToInt with 0 digits, smaller ones through roundFloat
		// with 2 digits, and unparseable text is treated as 0. Example: "1523.7" takes the integer
		// path, "0.456" the two-decimal path.
		if (!TextUtils.isEmpty(commentItemBean.wn8) && !"0".equals(commentItemBean.wn8) && !"0.00".equals(commentItemBean.wn8) && !"0.0".equals(commentItemBean.wn8)) {
			fightParent.setVisibility(View.VISIBLE);
			// This raw text is overwritten by the rounded text a few steps later.
			fightNumberText.setText(commentItemBean.wn8);
			float wn8Value = 0.00f;
			try {
				wn8Value = Float.parseFloat(commentItemBean.wn8);
			} catch (Exception e) {
			}
			String wn8Text;
			if (Float.compare(wn8Value, 1) >= 0) {
				int roundedWn8 = AppUtils.roundToInt(wn8Value, 0);
				wn8Text = (roundedWn8 + "");
			} else {
				float roundedWn8 = AppUtils.roundFloat(wn8Value, 2);
				wn8Text = roundedWn8 + "";
			}
			fightNumberText.setText(wn8Text + "");
		} else {
			fightParent.setVisibility(View.GONE);
		}
		// The battle row hides when the count is empty or formatVenueCount returns empty text.
		if (TextUtils.isEmpty(commentItemBean.battle_count)) {
			battleParent.setVisibility(View.GONE);
		} else {
			String string1 = AppUtils.formatVenueCount(commentItemBean.battle_count);
			if (TextUtils.isEmpty(string1)) {
				battleParent.setVisibility(View.GONE);
			} else {
				battleParent.setVisibility(View.VISIBLE);
			}
			battleNumberText.setText(string1);
		}
		agreeCountText.setText(AppUtils.formatBadgeCount(commentItemBean.agree_count));
		replyTimeText.setText(commentItemBean.ctime);
		// With ip_info null the IP view keeps whatever visibility and text it already had.
		if (commentItemBean.ip_info != null) {
			if (TextUtils.isEmpty(commentItemBean.ip_info.zone)) {
				ipAddressText.setVisibility(View.GONE);
			} else {
				ipAddressText.setVisibility(View.VISIBLE);
				ipAddressText.setText("·" + commentItemBean.ip_info.zone);
			}
		}
		happyCountText.setText(AppUtils.formatBadgeCount(commentItemBean.happy_count));
		updateActionState(false, happyAnimView, commentItemBean.happy, "3");
		updateActionState(false, agreeAnimView, comment.agree, "1");
		updateActionState(false, disagreeImageView, commentItemBean.disagree, "2");
		/**
		 * Happy action listener.
		 */
		happyAnimView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each vote click needs login and an unblocked ref_id. A tag of "1" is taken as
				// already active, so the click undoes via toggleDislike; otherwise it applies via
				// toggleLike with an animation. The icon, count and comment change before the
				// request, and with a null callback nothing here reverts them.
				if (!LoginManager.getInstance().isLoggedIn()) {
					AppRouter.startSimCardLogin(getContext());
					return;
				}
				// Blocked comments cannot be interacted with.
				if (CommentActionHelper.isCommentBlocked(commentItemBean.ref_id, 4)) {
					return;
				}
				// Submit happy.
				if ("1".equals((String) happyAnimView.getTag())) {
					updateActionState(true, happyAnimView, false, "3");
					CommentActionHelper.toggleDislike(getContext(), commentItemBean._id, "3", null);
				} else {
					updateActionState(true, happyAnimView, true, "3");
					CommentActionHelper.playLikeAnimation(happyAnimView, "3", null);
					CommentActionHelper.toggleLike(getContext(), commentItemBean._id, "3", null);
				}
				AppUtils.vibrate(getContext(), 50);
			}
		});

		/**
		 * Agree action listener.
		 */
		agreeAnimView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same flow as the happy action, for vote type "1".
				if (!LoginManager.getInstance().isLoggedIn()) {
					AppRouter.startSimCardLogin(getContext());
					return;
				}
				// Blocked comments cannot be interacted with.
				if (CommentActionHelper.isCommentBlocked(commentItemBean.ref_id, 4)) {
					return;
				}
				// Submit agree.
				if ("1".equals((String) agreeAnimView.getTag())) {
					updateActionState(true, agreeAnimView, false, "1");
					CommentActionHelper.toggleDislike(getContext(), commentItemBean._id, "1", null);
				} else {
					updateActionState(true, agreeAnimView, true, "1");
					CommentActionHelper.playLikeAnimation(agreeAnimView, "1", null);
					CommentActionHelper.toggleLike(getContext(), commentItemBean._id, "1", null);
				}
				AppUtils.vibrate(getContext(), 50);
			}
		});

		/**
		 * Disagree action listener.
		 */
		disagreeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same flow for vote type "2", without the animation and without a count.
				if (!LoginManager.getInstance().isLoggedIn()) {
					AppRouter.startSimCardLogin(getContext());
					return;
				}
				// Blocked comments cannot be interacted with.
				if (CommentActionHelper.isCommentBlocked(commentItemBean.ref_id, 4)) {
					return;
				}
				// Submit disagree.
				if ("1".equals((String) disagreeImageView.getTag())) {
					updateActionState(true, disagreeImageView, false, "2");
					CommentActionHelper.toggleDislike(getContext(), commentItemBean._id, "2", null);
				} else {
					updateActionState(true, disagreeImageView, true, "2");
					CommentActionHelper.toggleLike(getContext(), commentItemBean._id, "2", null);
				}
				AppUtils.vibrate(getContext(), 50);
			}
		});
	}

	@Override
	public void finish() {
		// The current comment is serialized and sent as an ACTION_NOTIFY_COMMENT_CHANGED broadcast
		// with comment_type 0 and also set as the sticky event of that name, carrying vote changes
		// made on this page; nothing is sent if no comment loaded.
		if (comment != null) {
			//评论内容
			String commentStr = GsonUtil.gson.toJson(comment);
			Logger.logDebug("tag_13", "json:" + commentStr);
			Bundle bundle = new Bundle();
			bundle.putString("comment_model", commentStr);
			bundle.putInt("comment_type", 0);
			BroadcastHelper.broadcast("ACTION_NOTIFY_COMMENT_CHANGED", bundle);
			StickyEventBus.INSTANCE.getOrCreateEvent("ACTION_NOTIFY_COMMENT_CHANGED").setValue(comment);
		}
		super.finish();
	}

	/**
	 * Broadcast receiver listener.
	 * @param broadcast broadcast event name
	 * @param bundle    broadcast payload
	 */
	@Override
	public void onBroadcastReceiver(String broadcast, Bundle bundle) {
		super.onBroadcastReceiver(broadcast, bundle);
		// A close request matched by class name and receiverId finishes the page and skips the
		// handlers below.
		if (BroadcastHelper.shouldCloseActivity(broadcast, bundle, "CommentSingleActivity", receiverId)) {
			if (getContext() instanceof CommentSingleActivity) {
				getContext().finish();
				return;
			}
		}
		// Login changes reload as a first load with progress and isRefresh false, which resets the
		// sort selection.
		if ("ACTION_UPDATE_USERINFO".equals(broadcast) || "ACTION_LOGINOUT".equals(broadcast)) {
			loadComment(true, false);
		} else if ("ACTION_NOTIFY_COMMENT_REPLY_FINISH".equals(broadcast)) {
			// After a reply is posted the page reloads without progress, the header is expanded,
			// and once laid out it is pushed up by the full header height.
			loadComment(false, false);
			scrollAppBar(0);
			headMainCommentAllLayout.post(new Runnable() {
				@Override
				public void run() {
					int headHeight = headMainCommentAllLayout.getMeasuredHeight();
					scrollAppBar(headHeight);
				}
			});
		} else if ("ACTION_NOTIFY_COMMENT_CHANGED".equals(broadcast)) {
			// Only while the reply panel is visible: a change for the same comment id rebinds it
			// and isRemove hides it; an obj_hash_code of -1, a null model or any parse error is
			// ignored, and a missing obj_hash_code reads as 0.
			if (currentReplyLayout.getVisibility() == View.VISIBLE){
				try {
					String commentString = bundle.getString("comment_model");
					if (TextUtils.isEmpty(commentString)){
						return;
					}
					CommentItemBean model = BaseActivity.gson.fromJson(commentString,CommentItemBean.class);
					int link = bundle.getInt("obj_hash_code");
					if (link == -1 || model == null){
						return;
					}
					boolean isRemove = bundle.getBoolean("isRemove", false);
					if (model._id.equals(currentReplyView.getItemInfoId())){
						if (isRemove){
							currentReplyLayout.setVisibility(View.GONE);
						}else {
							currentReplyView.setData(0,0,model,true);
						}
					}
				}catch (Throwable t){

				}
			}
		} else if ("ACTION_NOTIFY_COMMENT_DELETE_FINISH".equals(broadcast)) {
			// Closing also runs the finish broadcast if a comment is loaded.
			finish();
			return;
		}
	}

	/**
	 * Build sort tabs from the comment detail response.
	 * @param isFirst     whether this result came from the initial load
	 * @param isRefresh   whether this result came from pull-to-refresh
	 * @param commentItemBean comment detail model
	 */
	public final void handleCommentLoaded(boolean isFirst, boolean isRefresh, CommentItemBean commentItemBean) {
		// isRefresh becomes setupSortTabs' keepCurrent, so a pull-to-refresh keeps the chosen sort
		// while other loads reset it.
		if (commentItemBean == null) {
			return;
		}
		bindComment(isFirst, commentItemBean);
		// Initialize sort tabs.
		if (ListUtils.isEmpty(commentItemBean.sort_type)) {
			// An empty server list is stored as a new empty list, so the empty-state and
			// no-network checks see no tabs.
			sortTypes = new ArrayList<>();
		} else {
			sortTypes = commentItemBean.sort_type;
		}
		setupSortTabs(isRefresh, sortTypes);
	}

	/**
	 * Update the reply count in the header.
	 * @param itemIndex sort index
	 * @param itemCount reply count
	 */
	@Override
	public void onItemSelected(final int itemIndex, final String itemCount) {
		// Caches the count by sort index, then on the UI thread updates the header only if that
		// index is the visible page. Example: index 2 reporting "15" while page 0 shows is cached
		// and appears when sort 2 is clicked.
		replyCountMap.put(itemIndex, itemCount);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (viewPager != null && itemIndex == viewPager.getCurrentItem() && statusText != null) {
					currentReplyCount = itemCount;
					statusText.setText("全部回复 " + itemCount);
				}
			}
		});
	}
}
