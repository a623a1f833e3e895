/*
 * Runs a topic search screen. Typing in the search field drives a TopicSearchViewModel search,
 * whose results fill a list inside a container that is shown or hidden as the text changes, while
 * a hot-topic list loads alongside with pull-to-refresh. onCreate sets the layout, then
 * initListeners wires the field, keyboard and clear button, then initRecycleView builds both
 * adapters, observes the ViewModel's hot-topic and search LiveData, and creates the empty/error
 * view. Picking a hot topic or a search result posts a TopicInfoWrapper on the default EventBus
 * and finishes the activity. Views are looked up through a per-instance id cache.
 */
package com.qihoo.wargame.uimodule.main.community.search.topic;

import com.qihoo.wg.wows.R;
import app.livedata.VersionedLiveData;
import app.search.topic.HotTopicAdapter;
import app.search.topic.TopicSearchAdapter;
import app.search.topic.TopicSearchViewModel;
import app.tabs.ListLoadHelper;
import app.tabs.ViewExtensionsKt;
import base.BaseListAdapter;
import base.ListUiState;
import app.ui.BaseActivity;
import app.ui.BroadcastHelper;
import app.widget.ToastUtils;
import app.community.model.TopicInfoWrapper;
import app.route.KeyboardUtils;
import app.route.LengthInputFilter;
import app.route.ListUtils;
import app.route.Logger;
import app.view.ThrottledClickListener;
import ui.empty.EmptyStateView;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PublishTopicSearchActivity extends BaseActivity {
   @NotNull
   public Map<Integer, View> viewCache = new LinkedHashMap<>();
   @NotNull
   public final String logTag = "PublishTopicSearchActivity";
   @Nullable
   public EditText searchEditText;
   @Nullable
   public ImageView searchCloseButton;
   /**
    * Built in the constructor but resolved on the first getViewModel call, which reads the
    * ViewModelStore and default factory through the two getter callbacks; calls here start from
    * onCreate onward.
    */
   @NotNull
   public final Lazy viewModelLazy;
   /**
    * Null until initRecycleView runs; the text watcher and retry paths null-check it and
    * emptyStateView because text events can arrive before then.
    */
   @Nullable
   public TopicSearchAdapter topicSearchAdapter;
   @Nullable
   public EmptyStateView emptyStateView;
   @NotNull
   public final TextWatcher searchTextWatcher;
   @NotNull
   public final View.OnKeyListener keyListener;
   @NotNull
   public final ThrottledClickListener clearClickListener;
   /**
    * Per-instance id from BroadcastHelper, set in onCreate and matched in onBroadcastReceiver to
    * decide whether a finish broadcast targets this screen.
    */
   public int broadcastId;

   public PublishTopicSearchActivity() {
      Function0 factoryProducer = new DefaultFactoryGetter(this);
      final PublishTopicSearchActivity activity = this;
      // Only builds the lazy; nothing touches the ViewModel or its store until getViewModel is
      // called.
      this.viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(TopicSearchViewModel.class), new ViewModelStoreGetter(this), factoryProducer);
      this.searchTextWatcher = new TextWatcher() {
         @Override
         public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
            // count is the number of inserted characters, so pure deletions skip the check; the
            // call is made for its side effect of truncating text over 100 characters, and its
            // result is ignored.
            if (count != 0) {
               PublishTopicSearchActivity.this.isSearchTextValid();
            }

         }

         @Override
         public void afterTextChanged(@NotNull Editable editable) {
            boolean isBlank;
            // Whitespace-only input counts as blank, so "   " clears results while " ab " searches
            // for "ab".
            if (StringsKt.trim((CharSequence) editable.toString()).toString().length() == 0) {
               isBlank = true;
            } else {
               isBlank = false;
            }

            if (isBlank) {
               Logger.logDebug("mSearchTextWatcher", "afterTextChanged--空的: " + editable);
               TopicSearchAdapter adapter = PublishTopicSearchActivity.this.topicSearchAdapter;
               if (adapter != null) {
                  // Clears the result list by handing the adapter an empty list along with the
                  // current field text.
                  adapter.setSearchResults(((EditText) PublishTopicSearchActivity.this.findViewCached(R.id.search_t_text)).getText().toString(), new ArrayList<>());
               }

               EmptyStateView stateView = PublishTopicSearchActivity.this.emptyStateView;
               if (stateView != null) {
                  stateView.hide();
               }

               ImageView closeButton = PublishTopicSearchActivity.this.searchCloseButton;
               if (closeButton != null) {
                  closeButton.setVisibility(View.GONE);
               }

               FrameLayout rootView = (FrameLayout) PublishTopicSearchActivity.this.findViewCached(R.id.rootView);
               if (rootView != null) {
                  ViewExtensionsKt.setGone(rootView);
               }
            } else {
               Logger.logDebug("mSearchTextWatcher", "afterTextChanged--不空: " + editable);
               ImageView closeButton = PublishTopicSearchActivity.this.searchCloseButton;
               if (closeButton != null) {
                  closeButton.setVisibility(View.VISIBLE);
               }

               String keyword = StringsKt.trim((CharSequence) editable.toString()).toString();
               FrameLayout rootView = (FrameLayout) PublishTopicSearchActivity.this.findViewCached(R.id.rootView);
               if (rootView != null) {
                  ViewExtensionsKt.setVisible(rootView);
               }

               // Every non-blank edit calls startSearch with the trimmed text, so each keystroke
               // restarts the search.
               PublishTopicSearchActivity.this.getViewModel().startSearch(keyword);
            }

         }

         @Override
         public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
         }
      };
      this.keyListener = (view, keyCode, event) -> onSearchKey(activity, view, keyCode, event);
      this.clearClickListener = new ThrottledClickListener() {
         @Override
         public void onThrottledClick(@NotNull View v) {
            TextView editText = PublishTopicSearchActivity.this.searchEditText;
            if (editText != null) {
               // Setting empty text fires searchTextWatcher, whose blank branch clears results and
               // hides the close button and the result container.
               editText.setText("");
            }

         }
      };
   }

   /**
    * The first call resolves the ViewModel through viewModelLazy; later calls return that same
    * instance.
    */
   public final TopicSearchViewModel getViewModel() {
      return (TopicSearchViewModel) this.viewModelLazy.getValue();
   }

   /**
    * Builds both lists and their adapters, sets pull-to-refresh to refresh only, subscribes to the
    * ViewModel's hot-topic and search LiveData, and creates the empty/error view; it expects the
    * content layout to be set already.
    */
   public final void initRecycleView() {
      this.topicSearchAdapter = new TopicSearchAdapter(this, "");
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      ((RecyclerView) this.findViewCached(R.id.searchResultList)).setLayoutManager(layoutManager);
      ((RecyclerView) this.findViewCached(R.id.searchResultList)).setAdapter(this.topicSearchAdapter);
      ((RecyclerView) this.findViewCached(R.id.hotTopicList)).setNestedScrollingEnabled(true);
      PullToRefreshView refreshView = (PullToRefreshView) this.findViewCached(R.id.swipeRefresh);
      if (refreshView != null) {
         ((SmartRefreshLayout) refreshView).setNestedScrollingEnabled(false);
      }

      refreshView = (PullToRefreshView) this.findViewCached(R.id.swipeRefresh);
      if (refreshView != null) {
         ((SmartRefreshLayout) refreshView).setEnableRefresh(true);
      }

      // Refresh is enabled and load-more disabled, so onLoadMore below is not reached while this
      // setting holds.
      refreshView = (PullToRefreshView) this.findViewCached(R.id.swipeRefresh);
      if (refreshView != null) {
         ((SmartRefreshLayout) refreshView).setEnableLoadMore(false);
      }

      final HotTopicAdapter hotTopicAdapter = new HotTopicAdapter(this);
      RecyclerView hotTopicList = (RecyclerView) this.findViewCached(R.id.hotTopicList);
      if (hotTopicList != null) {
         LinearLayoutManager hotTopicLayoutManager = new LinearLayoutManager(this);
         ViewExtensionsKt.bindLayoutAndAdapter(hotTopicList, hotTopicLayoutManager, hotTopicAdapter);
      }

      // Starts in the hot-topic state: progress is shown, stopSearch is called and the result
      // container is hidden until text is entered.
      this.showProgress("");
      this.getViewModel().stopSearch();
      FrameLayout rootView = (FrameLayout) this.findViewCached(R.id.rootView);
      if (rootView != null) {
         ViewExtensionsKt.setGone(rootView);
      }

      refreshView = (PullToRefreshView) this.findViewCached(R.id.swipeRefresh);
      if (refreshView != null) {
         refreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
               TopicSearchViewModel viewModel = PublishTopicSearchActivity.this.getViewModel();
               String searchText = PublishTopicSearchActivity.this.getSearchText();
               String keyword = searchText;
               // A missing field or text yields null, which falls back to an empty keyword.
               if (searchText == null) {
                  keyword = "";
               }

               // Before each refresh, the ViewModel's search state is set to the current field
               // text with false.
               viewModel.restoreSearchState(keyword, false);
               PublishTopicSearchActivity.this.getViewModel().loadMore();
            }

            @Override
            public void onRefresh(@NotNull RefreshLayout refreshLayout) {
               TopicSearchViewModel viewModel = PublishTopicSearchActivity.this.getViewModel();
               String searchText = PublishTopicSearchActivity.this.getSearchText();
               String keyword = searchText;
               if (searchText == null) {
                  keyword = "";
               }

               viewModel.restoreSearchState(keyword, false);
               PublishTopicSearchActivity.this.getViewModel().refresh();
            }
         });
      }

      hotTopicAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<BeanTopicInfo>() {
         @Override
         public void onItemClick(int position, @NotNull BeanTopicInfo item) {
            // The tapped item is delivered through the default EventBus rather than an activity
            // result, then the screen closes.
            EventBus.getDefault().post(TopicInfoWrapper.FACTORY.create(item));
            PublishTopicSearchActivity.this.finish();
         }
      });
      TopicSearchAdapter searchAdapter = this.topicSearchAdapter;
      if (searchAdapter != null) {
         PublishTopicSearchActivity activity = this;
         // A search-result click is turned into a new topic bean by postTopicResult.
         searchAdapter.setClickListener((name, text) -> postTopicResult(activity, name, text));
      }

      VersionedLiveData hotTopicData = this.getViewModel().getHotTopics();
      final Function1 hotTopicObserver = new Function1() {
         public final void accept(ListUiState<BeanTopicInfo> state) {
            PullToRefreshView swipeRefresh = (PullToRefreshView) PublishTopicSearchActivity.this.findViewCached(R.id.swipeRefresh);
            // ListLoadHelper applies the state to the hot-topic adapter and refresh view, and is
            // given HideStatusViewsAction as its callback.
            ListLoadHelper.loadListDataForHost(PublishTopicSearchActivity.this, state, hotTopicAdapter, swipeRefresh, PublishTopicSearchActivity.this.getViewModel(), new HideStatusViewsAction(PublishTopicSearchActivity.this));
            Logger.logDebug("SearchingPage", "initRecycleView: -mViewModel-");
         }

         @Override
         public Object invoke(Object state) {
            this.accept((ListUiState) state);
            return Unit.INSTANCE;
         }
      };
      // The lambda forwards each emitted value to the Function1 above through observeTopics.
      hotTopicData.observe(this, state -> observeTopics(hotTopicObserver, state));
      VersionedLiveData searchData = this.getViewModel().getSearchTopics();
      final Function1 searchObserver = new Function1() {
         public final void accept(ListUiState<BeanTopicInfo> state) {
            Logger.logDebug("SearchingPage", "initRecycleView: -mViewModelSearch-" + state);
            // Each search state is routed to onSearchResultLoaded, which decides what the result
            // area shows.
            PublishTopicSearchActivity.this.onSearchResultLoaded(state);
         }

         @Override
         public Object invoke(Object state) {
            this.accept((ListUiState) state);
            return Unit.INSTANCE;
         }
      };
      searchData.observe(this, state -> observeSearchTopics(searchObserver, state));
      LayoutInflater layoutInflater = this.getLayoutInflater();
      FrameLayout rootLayout = (FrameLayout) this.findViewCached(R.id.rootView);
      Function1 retryAction = new Function1() {
         // The code passed by EmptyStateView is ignored; retry re-runs the search only when the
         // field holds text, so a retry with empty input does nothing.
         public final void accept(int code) {
            String keyword = ((EditText) PublishTopicSearchActivity.this.findViewCached(R.id.search_t_text)).getText().toString();
            if (keyword.length() > 0) {
               PublishTopicSearchActivity.this.getViewModel().startSearch(keyword);
            }

         }

         @Override
         public Object invoke(Object code) {
            this.accept(((Number) code).intValue());
            return Unit.INSTANCE;
         }
      };
      this.emptyStateView = new EmptyStateView(layoutInflater, rootLayout, retryAction);
   }

   /**
    * Passes a LiveData value to the wrapped Function1; it serves as the observer body for hot
    * topics, as observeSearchTopics does for search results.
    */
   public static final void observeTopics(Function1 observer, Object value) {
      observer.invoke(value);
   }

   public static final void observeSearchTopics(Function1 observer, Object value) {
      observer.invoke(value);
   }

   public final void initListeners() {
      PublishTopicSearchActivity activity = this;
      LinearLayout backLayout = (LinearLayout) this.findViewCached(R.id.backLayout);
      if (backLayout != null) {
         backLayout.setOnClickListener(view -> onBackClick(activity, view));
      }

      this.searchEditText = (EditText) this.findViewById(com.qihoo.wg.wows.R.id.search_t_text);
      EditText editText = this.searchEditText;
      if (editText != null) {
         // Caps input at 100 through LengthInputFilter; isSearchTextValid also cuts text longer
         // than 100.
         editText.setFilters(new InputFilter[]{new LengthInputFilter(100)});
      }

      TextView textView = this.searchEditText;
      if (textView != null) {
         textView.setOnKeyListener(this.keyListener);
      }

      textView = this.searchEditText;
      if (textView != null) {
         textView.addTextChangedListener(this.searchTextWatcher);
      }

      textView = this.searchEditText;
      if (textView != null) {
         // The keyboard's search action is handled by onSearchEditorAction.
         textView.setOnEditorActionListener((view, actionId, event) -> onSearchEditorAction(activity, view, actionId, event));
      }

      this.searchCloseButton = (ImageView) this.findViewById(com.qihoo.wg.wows.R.id.search_close_btn);
      ImageView closeButton = this.searchCloseButton;
      if (closeButton != null) {
         closeButton.setOnClickListener(this.clearClickListener);
      }

   }

   /**
    * Back control handler; closes the screen.
    */
   public static final void onBackClick(PublishTopicSearchActivity activity, View view) {
      activity.finish();
   }

   /**
    * Handles the keyboard's search action: hides the soft keyboard and searches the field's full
    * text. It returns true to consume the action, even for a null view, and false for any other
    * action so default handling continues.
    */
   public static final boolean onSearchEditorAction(PublishTopicSearchActivity activity, TextView view, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
         Logger.logDebug(activity.logTag, "click search");
         KeyboardUtils.toggleSoftInput(activity.getContext(), false);
         if (view == null) {
            return true;
         }

         activity.startSearch(view.getText().toString());
         return true;
      } else {
         return false;
      }
   }

   /**
    * Acts on Enter key-down only: clears focus, hides the keyboard, and searches the trimmed text
    * if isSearchTextValid passes. Invalid text consumes the event (true), while a started search
    * and every other key return false, leaving the event to other handlers.
    */
   public static final boolean onSearchKey(PublishTopicSearchActivity activity, View view, int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
         View editView = activity.searchEditText;
         if (editView != null) {
            editView.clearFocus();
         }

         KeyboardUtils.toggleSoftInput(activity, false);
         EditText editText = activity.searchEditText;
         // With no edit text this yields "null", but isSearchTextValid then fails, so that string
         // is never searched.
         String keyword = StringsKt.trim((CharSequence) String.valueOf(editText != null ? editText.getText() : null)).toString();
         if (!activity.isSearchTextValid()) {
            return true;
         }

         activity.startSearch(keyword);
      }

      return false;
   }

   /**
    * True only for non-empty text of at most 100 characters; whitespace alone counts as non-empty.
    * Longer text is cut to its first 100 characters, a toast is shown and false is returned. For
    * example, 105 characters with the caret at 105 become 100 characters with the caret clamped to
    * 100.
    */
   public final boolean isSearchTextValid() {
      CharSequence text;
      if (this.searchEditText != null) {
         text = this.searchEditText.getText();
      } else {
         text = null;
      }

      boolean notEmpty = true;
      if (text == null || Intrinsics.areEqual(text.toString(), "")) {
         notEmpty = false;
      }

      if (notEmpty) {
         if (text.length() > 100) {
            ToastUtils.showToast("输入搜索词不能超过100个字");
            int selectionEnd = Selection.getSelectionEnd(text);
            String truncated = text.toString().substring(0, 100);
            TextView editText = this.searchEditText;
            if (editText != null) {
               editText.setText(truncated);
            }

            Editable editable = null;
            if (this.searchEditText != null) {
               editable = this.searchEditText.getText();
            }

            // The old caret may lie past the shortened text, so it is clamped to the new length
            // before being restored.
            if (selectionEnd > (editable != null ? editable.length() : 0)) {
               if (editable != null) {
                  selectionEnd = editable.length();
               } else {
                  selectionEnd = 0;
               }
            }

            Selection.setSelection(editable, selectionEnd);
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Writes text into the field, which fires searchTextWatcher, then puts the caret at its end.
    * Any exception from setting the selection is swallowed.
    */
   public final void setSearchText(EditText editText, String text) {
      if (editText != null) {
         editText.setText(text);
      }

      try {
         Editable editable;
         if (editText != null) {
            editable = editText.getText();
         } else {
            editable = null;
         }

         if (editable != null && !Intrinsics.areEqual(editable.toString(), "")) {
            Selection.setSelection(editable, editable.length());
         }
      } catch (Exception ignored) {
      }

   }

   /**
    * Blank or whitespace-only keywords just hide the result container. Otherwise the field is
    * rewritten with the keyword, which fires searchTextWatcher's search with the trimmed text, and
    * then the ViewModel search is called with the keyword as given.
    */
   public final void startSearch(String keyword) {
      if (TextUtils.isEmpty(StringsKt.trim((CharSequence) keyword).toString())) {
         FrameLayout rootView = (FrameLayout) this.findViewCached(R.id.rootView);
         if (rootView != null) {
            ViewExtensionsKt.setGone(rootView);
         }

      } else {
         Logger.logDebug(this.logTag, "word：" + keyword);
         this.setSearchText(this.searchEditText, keyword);
         if (!TextUtils.isEmpty(keyword)) {
            this.getViewModel().startSearch(keyword);
         }

         Logger.logDebug(this.logTag, "开始搜索页面");
      }
   }

   /**
    * Applies a search state to the result area, checked in this order: an empty field hides it; a
    * failure with text shows the error view; non-empty data fills the list; empty data with text
    * shows the empty view; otherwise results are cleared and hidden.
    */
   public final void onSearchResultLoaded(ListUiState<BeanTopicInfo> state) {
      CharSequence searchText = this.getSearchText();
      if (searchText != null && searchText.length() == 0) {
         FrameLayout rootView = (FrameLayout) this.findViewCached(R.id.rootView);
         if (rootView != null) {
            ViewExtensionsKt.setGone(rootView);
         }
         return;
      }

      if (!Intrinsics.areEqual(this.getSearchText(), ((EditText) this.findViewCached(R.id.search_t_text)).getText().toString())) {
         return;
      }

      EmptyStateView stateView = this.emptyStateView;
      if (stateView != null) {
         // Any earlier empty or error view is hidden first, so each branch below starts from the
         // same state.
         stateView.hide();
      }

      if (!state.isSuccess()) {
         CharSequence currentText = this.getSearchText();
         // A failure while the field is empty or null falls through to the data checks below.
         if (currentText != null && currentText.length() > 0) {
            FrameLayout rootView = (FrameLayout) this.findViewCached(R.id.rootView);
            if (rootView != null) {
               ViewExtensionsKt.setVisible(rootView);
            }

            RecyclerView resultList = (RecyclerView) this.findViewCached(R.id.searchResultList);
            if (resultList != null) {
               ViewExtensionsKt.setGone(resultList);
            }

            // A failure without a server code is treated as no network. One with a code is
            // treated as empty.
            if (state.getErrCode() == null) {
               stateView = this.emptyStateView;
               if (stateView != null) {
                  stateView.showNetworkError();
               }
            } else {
               stateView = this.emptyStateView;
               if (stateView != null) {
                  stateView.showEmpty();
               }
            }
            return;
         }
      }

      if (!ListUtils.isEmpty(state.getListData())) {
         FrameLayout rootView = (FrameLayout) this.findViewCached(R.id.rootView);
         if (rootView != null) {
            ViewExtensionsKt.setVisible(rootView);
         }

         RecyclerView resultList = (RecyclerView) this.findViewCached(R.id.searchResultList);
         if (resultList != null) {
            ViewExtensionsKt.setVisible(resultList);
         }

         TopicSearchAdapter adapter = this.topicSearchAdapter;
         if (adapter != null) {
            // The adapter receives the current field text along with the rows.
            adapter.setSearchResults(((EditText) this.findViewCached(R.id.search_t_text)).getText().toString(), state.getListData());
         }
      } else if (((EditText) this.findViewCached(R.id.search_t_text)).getText().toString().length() > 0) {
         FrameLayout rootView = (FrameLayout) this.findViewCached(R.id.rootView);
         if (rootView != null) {
            ViewExtensionsKt.setVisible(rootView);
         }

         RecyclerView resultList = (RecyclerView) this.findViewCached(R.id.searchResultList);
         if (resultList != null) {
            ViewExtensionsKt.setVisible(resultList);
         }

         TopicSearchAdapter adapter = this.topicSearchAdapter;
         if (adapter != null) {
            adapter.setSearchResults(((EditText) this.findViewCached(R.id.search_t_text)).getText().toString(), new ArrayList<>());
         }

         stateView = this.emptyStateView;
         if (stateView != null) {
            stateView.showEmpty();
         }
      } else {
         // Empty data and an empty field: results are cleared, and the state view and container
         // are hidden.
         TopicSearchAdapter adapter = this.topicSearchAdapter;
         if (adapter != null) {
            adapter.setSearchResults(((EditText) this.findViewCached(R.id.search_t_text)).getText().toString(), new ArrayList<>());
         }

         stateView = this.emptyStateView;
         if (stateView != null) {
            stateView.hide();
         }

         FrameLayout rootView = (FrameLayout) this.findViewCached(R.id.rootView);
         if (rootView != null) {
            ViewExtensionsKt.setGone(rootView);
         }
      }
   }

   /**
    * Returns a view by id from viewCache, calling findViewById and storing the result on a miss;
    * null results are not cached, so absent ids are looked up again on each call.
    */
   @Nullable
   public View findViewCached(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view != null) {
            cache.put(id, view);
         }
      }

      return view;
   }

   /**
    * Null when the field view or its text is missing; callers treat null separately from an empty
    * string.
    */
   public final String getSearchText() {
      EditText searchInput = (EditText) this.findViewCached(R.id.search_t_text);
      String text = null;
      if (searchInput != null) {
         Editable editable = searchInput.getText();
         if (editable != null) {
            text = editable.toString();
         }
      }

      return text;
   }

   public static final void postTopicResult(PublishTopicSearchActivity activity, String name, String text) {
      // The bean carries only the name and text, with other fields empty, false or zero; it is
      // posted wrapped on the default EventBus before the screen closes.
      EventBus.getDefault().post(TopicInfoWrapper.FACTORY.create(new BeanTopicInfo(name, "", false, "", false, 0, new ArrayList<>(), "", text.toString(), 0, 0, false, false)));
      activity.finish();
   }

   @Override
   public void onBroadcastReceiver(@Nullable String action, @Nullable Bundle extras) {
      super.onBroadcastReceiver(action, extras);
      // Only a finish broadcast matching this screen's tag and broadcastId closes it.
      if (BroadcastHelper.isFinishBroadcast(action, extras, "PublishTopicSearchActivity", this.broadcastId)) {
         this.finish();
      }

   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Color 0 is fully transparent, so the window behind shows through the background.
      this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      this.setContentLayout(com.qihoo.wg.wows.R.layout.activity_publish_topic_search);
      this.broadcastId = BroadcastHelper.obtainId("PublishTopicSearchActivity");
      this.getTitleHelper().hide();
      // Order matters: the layout must be set before either init looks views up, and initListeners
      // assigns searchEditText, which the key, editor and clear handlers read.
      this.initListeners();
      this.initRecycleView();
   }
}
