/*
 * Drives the as-you-type suggestion list for one of five categories: tank, user, news, legion and
 * ship. A caller passes suggestWordLoad the category, the typed text and a Handler. The matching
 * query method answers from a five-entry per-category cache or from an async HTTP request.
 * netDataOnFinish then records the outcome in mRemindListBean and posts message 1000 to the
 * Handler; a short user query posts 2000 instead. updateChanged renders that recorded outcome as a
 * list, an empty view or a retry view, but only when its keyword still equals the latest typed
 * text. Tapping a row opens a detail page chosen by category.
 */
package com.qihoo.wargame.uimodule.search.ing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.search.SearchActivity;
import com.qihoo.wargame.uimodule.search.bean.SuggestWordBean;
import com.qihoo.wg.wows.R;

import app.router.AppRouter;
import app.route.AppUtils;
import app.route.KeyboardUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.search.ResultCallback;
import app.search.SuggestParser;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.widget.ToastUtils;
import suggest.SuggestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchingPage extends BaseFragment {
    public static final String TAG = "SearchingPage";
    /**
     * Set only by suggestWordLoad. netDataOnFinish and resetPage both send to it, so no message
     * can go out before the first suggestWordLoad.
     */
    private Handler        handler;
    private RecyclerView   mSearchRemindRecycleView;
    private SearchRemindAdapter mSearchRemindRecyclerAdapter;
    /**
     * Holds the latest outcome: the keyword it belongs to, the word list, and hasMore.
     * netDataOnFinish sets hasMore to true after a failed request and false after a success, and
     * updateChanged reads it that way.
     */
    private SuggestModel mRemindListBean = new SuggestModel();
    /**
     * The category comes from the "search_type" argument and goes to the adapter, to updateChanged
     * and to the retry button. suggestWordLoad routes by its own type parameter instead.
     */
    private String type;
    /**
     * When set to true from outside, netDataOnFinish drops every result, so callbacks still in
     * flight leave the list untouched.
     */
    public boolean mIsStopSuggestWordTask = false;
    /**
     * The latest text given to suggestWordLoad. updateChanged compares it with
     * mRemindListBean.keyword to ignore answers to older keystrokes.
     */
    private String searchTxt;

    /**
     * Runs after type is read from the arguments, because the adapter keeps the type it was
     * constructed with until its next update.
     */
    private void initView(View view) {
        mSearchRemindRecycleView = view.findViewById(R.id.common_recycler_view);
        mSearchRemindRecyclerAdapter = new SearchRemindAdapter(view.getContext(), type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        mSearchRemindRecycleView.setLayoutManager(layoutManager);
        mSearchRemindRecycleView.setAdapter(mSearchRemindRecyclerAdapter);
        mSearchRemindRecyclerAdapter.setListener(new SearchRemindAdapter.OnSuggestClickListener() {
            // Rows without an id do nothing. tank and ship both open the ship wiki page, user
            // passes the id as accountId, news opens a cms detail page, and legion opens a web
            // page.
            @Override
            public void onItemClick(String type, String title,String id) {
                if(TextUtils.isEmpty(id)) return;
                if("tank".equals(type)){
                    AppRouter.openShipWikiDetail(getContext(),id);
                } else if("user".equals(type)){
                    HashMap<String, String> params = new HashMap<>();
                    params.put("accountId", id);
                    AppRouter.openBattleInfo( getContext(),params);
                } else if("news".equals(type)){
                    AppRouter.handleBannerJump(getContext(), "cmsdetail", id);
                } else if("legion".equals(type)){
                    if(TextUtils.isEmpty(id)) return;
                    // The clan page URL template's "XXX" token is replaced with the row's id to
                    // build the link.
                    final String url = ApiConfig.CLAN_PAGE_URL.replace("XXX", id);
                    AppRouter.handleBannerJump(getContext(), "weblink", url);
                } else if("ship".equals(type)){
                    AppRouter.openShipWikiDetail(getContext(),id);
                }
            }
        });
        mSearchRemindRecycleView.setOnTouchListener(mListViewOnTouchListener);
    }

    @Override
    public int getContentLayout() {
        return R.layout.common_recycle_frag_layout;
    }

    public  static SearchingPage newInstance(){
        return new SearchingPage();
    }

    /**
     * Touching the list hides the soft keyboard when the host is a SearchActivity. Returning false
     * leaves the event to the RecyclerView, so scrolling and row taps still work.
     */
    private final View.OnTouchListener mListViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (getActivity() instanceof SearchActivity) {
                KeyboardUtils.toggleSoftInput(getActivity(),false);
            }
            return false;
        }
    };

    /**
     * 显示输入提示list
     */
    private void showInputWordsList() {
                // Only changes visibility; the rows themselves change in updateChanged.
                mSearchRemindRecycleView.setVisibility(View.VISIBLE);
    }


    /**
     * There is one cache per category, keyed by the exact typed text. An LruCache with the default
     * sizeOf counts entries, so each keeps the five most recently used keywords. Only non-empty
     * cached lists are served, so an empty answer is stored but the next identical query still
     * goes to the network.
     */
    private final LruCache<String, List<SuggestWordBean>> suggestMemoryCache = new LruCache<>(5);
    private final LruCache<String, List<SuggestWordBean>> suggestTankMemoryCache = new LruCache<>(5);
    private final LruCache<String, List<SuggestWordBean>> suggestUserMemoryCache = new LruCache<>(5);
    private final LruCache<String, List<SuggestWordBean>> suggestLegionMemoryCache = new LruCache<>(5);
    private final LruCache<String, List<SuggestWordBean>> suggestShipMemoryCache = new LruCache<>(5);

    /**
     * Called from each query callback with the keyword that started that query. A success whose
     * object is a List records the list with hasMore false. A failure records only the keyword
     * with hasMore true and keeps the previous word list. Both paths send message 1000 carrying
     * the keyword. A success with a null or non-List object sends nothing. Any exception ends the
     * method without a message.
     */
    private void netDataOnFinish(final String keyword, boolean success, Object object) {
        if (this.mIsStopSuggestWordTask) {
            Logger.logDebug(TAG, "mIsStopSuggestWordTask ");
            return;
        }
        try {
            if (success && object != null && (object instanceof List)) {
                if (mRemindListBean == null) {
                    mRemindListBean = new SuggestModel();
                }
                mRemindListBean.hasMore = false;
                mRemindListBean.keyword = keyword;
                // The cast is unchecked. The lists passed in come from the parsers and caches of
                // this class, which hold SuggestWordBean.
                mRemindListBean.suggestWords = (List<SuggestWordBean>) object;
                if (!ListUtils.isEmpty(mRemindListBean.suggestWords)) {
                    Logger.logDebug(TAG, "mRemindList:" + mRemindListBean.suggestWords.size());
                    for (SuggestWordBean bean : mRemindListBean.suggestWords) {
                        Logger.logDebug(TAG, "bean:" + bean.title);
                    }
                }
                showInputWordsList();
                Message msg = Message.obtain();
                // refresh message handled by the hosting activity
                msg.what = 1000;
                msg.obj = keyword;
                handler.sendMessage(msg);
            }
            if(!success){
                Logger.logDebug(TAG, "search error !!!");
                if (mRemindListBean == null) {
                    mRemindListBean = new SuggestModel();
                }
                mRemindListBean.hasMore = true;
                mRemindListBean.keyword = keyword;
                Message msg = Message.obtain();
                msg.what = 1000;
                msg.obj = keyword;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
        }
    }

    /**
     * All five query methods share this pattern. Empty text returns without calling back. A cached
     * non-empty list answers synchronously. Otherwise an async GET runs, and its parsed result is
     * cached, even if empty, and passed on with success true. A failure passes false and null. The
     * legion search sends count 10 and the text as clanName.
     */
    private void querySearchLegionData(final String keywords, final ResultCallback suggestCallback) {
        Logger.logDebug(TAG, "querySearchUserData start:" + keywords);
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        Logger.logDebug(TAG, "keywords:" + keywords);
        // 有缓存显示缓存
        List<SuggestWordBean> cachedBeans = suggestLegionMemoryCache.get(keywords);
        if (cachedBeans != null && cachedBeans.size() > 0) {
            if (suggestCallback != null) {
                Logger.logDebug(TAG, "querySearchLegionData 搜索缓存");
                suggestCallback.onResult(true, cachedBeans);
            }
            return;
        }
        HashMap<String, String> params;
        params = new HashMap<>();
        params.put("count", "10");
        params.put("clanName", keywords);

        HttpHelper.getAsync(getContext(), ApiConfig.CLAN_SEARCH_URL, params, new HttpCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                Logger.logDebug(TAG, "onSuccess tank :" + response.json);
                List<SuggestWordBean> beans = SuggestParser.parseClans(response.json);
                for (SuggestWordBean bean : beans) {
                    Logger.logDebug(TAG, "NAME:" + bean.title);
                }

                suggestLegionMemoryCache.put(keywords, beans);
                if (suggestCallback != null) {
                    suggestCallback.onResult(true, beans);
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
                Logger.logDebug(TAG, "onFailure :" + error.toString());
                if (suggestCallback != null) {
                    suggestCallback.onResult(false, null);
                }
            }
        });

    }

    /**
     * Serves the news category. It sends the text as key to the suggest endpoint and parses with
     * parseSuggestWords, without the per-name logging of the other queries.
     */
    private void querySearchRemindData(final String keywords, final ResultCallback suggestCallback) {
        Logger.logDebug(TAG, "querySearchRemindData start:" + keywords);
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        Logger.logDebug(TAG, "keywords:" + keywords);
        // 有缓存显示缓存
        List<SuggestWordBean> cachedBeans = suggestMemoryCache.get(keywords);
        if (cachedBeans != null && cachedBeans.size() > 0) {
            if (suggestCallback != null) {
                Logger.logDebug(TAG, "搜索缓存");
                suggestCallback.onResult(true, cachedBeans);
            }
            return;
        }
        params.put("key", keywords);
        HttpHelper.getAsync(getContext(), ApiConfig.SUGGEST_URL, params, new HttpCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                Logger.logDebug(TAG, "onSuccess1 :" + response.json);
                List<SuggestWordBean> beans = SuggestParser.parseSuggestWords(response.json);

                suggestMemoryCache.put(keywords, beans);
                if (suggestCallback != null) {
                    suggestCallback.onResult(true, beans);
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
                Logger.logDebug(TAG, "onFailure :" + error.toString());
                if (suggestCallback != null) {
                    suggestCallback.onResult(false, null);
                }
            }
        });

    }

    /**
     * Requests page 1 with length 50, matching the text as name, and parses with parseShips.
     */
    private void querySearchShipData(final String keywords, final ResultCallback suggestCallback) {
        Logger.logDebug(TAG, "querySearchShipData start:" + keywords);
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        Logger.logDebug(TAG, "keywords:" + keywords);
        // 有缓存显示缓存
        List<SuggestWordBean> cachedBeans = suggestShipMemoryCache.get(keywords);
        if (cachedBeans != null && cachedBeans.size() > 0) {
            if (suggestCallback != null) {
                Logger.logDebug(TAG, "搜索缓存");
                suggestCallback.onResult(true, cachedBeans);
            }
            return;
        }
        HashMap<String, String> params;
        params = new HashMap<>();
        params.put("page_no", "1");
        params.put("length", "50");
        params.put("name", keywords);

        HttpHelper.getAsync(getContext(), ApiConfig.SHIP_SEARCH_URL, params, new HttpCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                Logger.logDebug(TAG, "onSuccess tank :" + response.json);
                List<SuggestWordBean> beans = SuggestParser.parseShips(response.json);
                for (SuggestWordBean bean : beans) {
                    Logger.logDebug(TAG, "NAME:" + bean.title);
                }

                suggestShipMemoryCache.put(keywords, beans);
                if (suggestCallback != null) {
                    suggestCallback.onResult(true, beans);
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
                Logger.logDebug(TAG, "onFailure :" + error.toString());
                if (suggestCallback != null) {
                    suggestCallback.onResult(false, null);
                }
            }
        });

    }


    /**
     * Sends the same paging and name parameters as the ship search, but to the tank endpoint, and
     * parses with parseTanks.
     */
    private void querySearchTankData(final String keywords, final ResultCallback suggestCallback) {
        Logger.logDebug(TAG, "querySearchTankData start:" + keywords);
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        Logger.logDebug(TAG, "keywords:" + keywords);
        // 有缓存显示缓存
        List<SuggestWordBean> cachedBeans = suggestTankMemoryCache.get(keywords);
        if (cachedBeans != null && cachedBeans.size() > 0) {
            if (suggestCallback != null) {
                Logger.logDebug(TAG, "搜索缓存");
                suggestCallback.onResult(true, cachedBeans);
            }
            return;
        }
        HashMap<String, String> params;
        params = new HashMap<>();
        params.put("page_no", "1");
        params.put("length", "50");
        params.put("name", keywords);

        HttpHelper.getAsync(getContext(), ApiConfig.TANK_SEARCH_URL, params, new HttpCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                Logger.logDebug(TAG, "onSuccess tank :" + response.json);
                List<SuggestWordBean> beans = SuggestParser.parseTanks(response.json);
                for (SuggestWordBean bean : beans) {
                    Logger.logDebug(TAG, "NAME:" + bean.title);
                }

                suggestTankMemoryCache.put(keywords, beans);
                if (suggestCallback != null) {
                    suggestCallback.onResult(true, beans);
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
                Logger.logDebug(TAG, "onFailure :" + error.toString());
                if (suggestCallback != null) {
                    suggestCallback.onResult(false, null);
                }
            }
        });

    }

    /**
     * Sends count 10 and the text as nickname. suggestWordLoad only calls this with at least three
     * characters.
     */
    private void querySearchUserData(final String keywords, final ResultCallback suggestCallback) {
        Logger.logDebug(TAG, "querySearchUserData start:" + keywords);
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        Logger.logDebug(TAG, "keywords:" + keywords);
        // 有缓存显示缓存
        List<SuggestWordBean> cachedBeans = suggestUserMemoryCache.get(keywords);
        if (cachedBeans != null && cachedBeans.size() > 0) {
            if (suggestCallback != null) {
                Logger.logDebug(TAG, "querySearchUserData 搜索缓存");
                suggestCallback.onResult(true, cachedBeans);
            }
            return;
        }
        HashMap<String, String> params;
        params = new HashMap<>();
        params.put("count", "10");
        params.put("nickname", keywords);

        HttpHelper.getAsync(getContext(), ApiConfig.USER_SEARCH_URL, params, new HttpCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                Logger.logDebug(TAG, "onSuccess tank :" + response.json);
                List<SuggestWordBean> beans = SuggestParser.parseUsers(response.json);
                for (SuggestWordBean bean : beans) {
                    Logger.logDebug(TAG, "NAME:" + bean.title);
                }

                suggestUserMemoryCache.put(keywords, beans);
                if (suggestCallback != null) {
                    suggestCallback.onResult(true, beans);
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
                Logger.logDebug(TAG, "onFailure :" + error.toString());
                if (suggestCallback != null) {
                    suggestCallback.onResult(false, null);
                }
            }
        });

    }

    /**
     * Sends message 2000 with the keyword instead of searching, and leaves mRemindListBean
     * unchanged. It relies on handler, which suggestWordLoad sets before calling it.
     */
    private void resetPage(String keyword) {
        Message msg = Message.obtain();
        // reset message handled by the hosting activity
        msg.what = 2000;
        msg.obj = keyword;
        this.handler.sendMessage(msg);
    }


    @Override
    public void onResume() {
        Logger.logDebug(TAG, "onResume=====");
        super.onResume();
    }



    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        Logger.logDebug(TAG, "onViewCreated=====");

        // type is read here, before initView, so the adapter is built with the category. Without a
        // "search_type" argument, type stays null, so updateChanged passes null to the adapter and
        // row taps open nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("search_type");
        }
        Logger.logDebug(TAG, "onViewCreated=====type:" + type);
        initView(rootView);

    }

    /**
     * Saves the handler and text, then routes by the type parameter. Each callback carries its own
     * keyword, so netDataOnFinish records which text an answer belongs to. An unknown type sends
     * no query and no message. For user, text shorter than three characters, such as "ab", resets
     * the page instead of querying.
     */
    public void suggestWordLoad(String type, final String keyword, Handler handler) {
        Logger.logDebug(TAG, "suggestWordLoad 1111:");
        this.handler = handler;
        this.searchTxt = keyword;
        if ("tank".equals(type)) {
            querySearchTankData(keyword, new ResultCallback() {
                @Override
                public void onResult(boolean success, Object bean) {
                    netDataOnFinish(keyword, success, bean);
                }
            });
        } else if ("user".equals(type)) {
            if (TextUtils.isEmpty(keyword) || keyword.length() < 3) {
                resetPage(keyword);
                return;
            }
            querySearchUserData(keyword, new ResultCallback() {
                @Override
                public void onResult(boolean success, Object bean) {
                    netDataOnFinish(keyword, success, bean);
                }
            });
        } else if ("news".equals(type)) {
            querySearchRemindData(keyword, new ResultCallback() {
                @Override
                public void onResult(boolean success, Object bean) {
                    netDataOnFinish(keyword, success, bean);
                }
            });
        } else if ("legion".equals(type)) {
            querySearchLegionData(keyword, new ResultCallback() {
                @Override
                public void onResult(boolean success, Object bean) {
                    netDataOnFinish(keyword, success, bean);
                }
            });
        } else if ("ship".equals(type)) {
            querySearchShipData(keyword, new ResultCallback() {
                @Override
                public void onResult(boolean success, Object bean) {
                    netDataOnFinish(keyword, success, bean);
                }
            });
        }


    }

    /**
     * Returns without change when neither a keyword nor a word list has been recorded. When the
     * recorded keyword differs from searchTxt, nothing changes either. For example, the answer for
     * "yam" arriving after "yama" was typed is ignored, so only the latest text is ever rendered.
     * Otherwise a failure (hasMore true) clears the list and shows a retry view, a non-empty list
     * is shown, and an empty list shows the empty view.
     */
    public void updateChanged() {
        Logger.logDebug(TAG, "updateChanged:" + searchTxt);
        Logger.logDebug(TAG, "type:" + type);
        if ((mRemindListBean != null) && (!TextUtils.isEmpty(mRemindListBean.keyword) || !ListUtils.isEmpty(mRemindListBean.suggestWords))) {
            if (mRemindListBean != null && mRemindListBean.hasMore) {
                if (!TextUtils.isEmpty(mRemindListBean.keyword) &&
                        mRemindListBean.keyword.equals(searchTxt)) {
                    Logger.logDebug(TAG, "net is failed!!!!");
                    Logger.logDebug(TAG, "updateChanged no size");
                    if (mSearchRemindRecyclerAdapter != null) {
                        // The list is emptied before the retry view appears, so words for an older
                        // keyword are not left on screen behind it.
                        mSearchRemindRecyclerAdapter.update(type, searchTxt, new ArrayList<SuggestWordBean>());
                    }
                    showNoNetView(new View.OnClickListener() {
                        // Retry re-runs suggestWordLoad with the fragment's type, the latest text
                        // and the saved handler when the network is available. Otherwise it shows
                        // a toast and sends nothing.
                        @Override
                        public void onClick(View view) {
                            if(AppUtils.isNetworkAvailable()){
                                suggestWordLoad(type,searchTxt,handler);
                            }else{
                                ToastUtils.showToastResource(R.string.yangxi_netmsg);
                            }
                        }
                    });
                }
            } else {
                if (!TextUtils.isEmpty(mRemindListBean.keyword) &&
                        mRemindListBean.keyword.equals(searchTxt)) {
                    if (!ListUtils.isEmpty(mRemindListBean.suggestWords)) {
                        Logger.logDebug(TAG, "updateChanged list");
                        hideEmptyView();
                        if (mSearchRemindRecyclerAdapter != null) {
                            mSearchRemindRecyclerAdapter.update(type, searchTxt, mRemindListBean.suggestWords);
                        }
                    } else {
                        Logger.logDebug(TAG, "updateChanged no size");
                        if (mSearchRemindRecyclerAdapter != null) {
                            mSearchRemindRecyclerAdapter.update(type, searchTxt, new ArrayList<SuggestWordBean>());
                        }
                        // The empty view gets no text and no click handler, only the search-empty
                        // image.
                        showEmptyText("", R.drawable.search_empty,null);
                    }
                }


            }
        } else {
            Logger.logDebug(TAG, "updateChanged no way");
        }
    }
}
