/*
 * Builds the pre-search page: a hint shown only for the "user" type, up to 8 search-history chips
 * in a flow layout, and up to 10 hot tags in a two-column grid. onViewCreated reads the
 * "search_type" argument, binds the views, loads that type's hot tags from SysConfigMgr, and
 * builds the chips from the comma-joined history in SearchHistoryManager. Tapping a chip or a tag
 * calls doSearch on the hosting SearchActivity. That activity calls addSearchHistoryItem to
 * prepend new words, and the last chip is dropped when 8 are already shown.
 */
package com.qihoo.wargame.uimodule.search.before;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.search.SearchActivity;
import com.qihoo.wargame.widget.FlowLayout;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.view.ThrottledClickListener;
import decoration.SpaceItemDecoration;
import history.SearchHistoryManager;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;

public class BeforeSearchPage extends BaseFragment {

    /**
     * INVISIBLE rather than GONE for non-"user" types, so the hint keeps its space in the layout.
     */
    private TextView mUserLimtHintTv;

    /**
     * 展示热门的tags
     */
    private RelativeLayout mPlayerTagsRoot;
    private RecyclerView mPlayerRecycleView;
    private HotTagAdapter beforePLayerRecyclerAdapter;

    /**
     * The null checks on these history views cover addSearchHistoryItem being called before
     * onViewCreated has bound them.
     */
    private TextView tv_history_delete;
    private FlowLayout flow_search_history;
    private RelativeLayout rl_search_history;

    /**
     * 搜索页面的类型
     */
    private String type;

    public static BeforeSearchPage newInstance() {
        return new BeforeSearchPage();
    }

    private void initView(View rootView) {

        mUserLimtHintTv = rootView.findViewById(R.id.search_before_limit_hint);

        if ("user".equals(type)) {
            mUserLimtHintTv.setVisibility(View.VISIBLE);
        } else {
            mUserLimtHintTv.setVisibility(View.INVISIBLE);
        }

        initPlayerTags(rootView);
    }

    /**
     * 获取搜索历史数据
     */
    private void setHistoryData() {
        // Clearing wipes the stored history, removes every chip and hides both the section and the
        // delete button.
        tv_history_delete.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                SearchHistoryManager.INSTANCE.clearHistory();
                flow_search_history.removeAllViews();
                rl_search_history.setVisibility(View.GONE);
                tv_history_delete.setVisibility(View.GONE);
            }
        });

        List<String> list = new ArrayList<>();
        // History is one comma-joined string. For example, "a,,b" splits into "a", "", "b", and
        // removing the empty entry leaves two chips.
        String searchHistory = SearchHistoryManager.INSTANCE.getHistory();
        if (!TextUtils.isEmpty(searchHistory)) {
            String[] split = searchHistory.split(",");
            list = new ArrayList<>(Arrays.asList(split));
            list.removeAll(Arrays.asList("", null));//移除空项
        }

        // Existing chips are removed first, so repeated calls do not duplicate them.
        flow_search_history.removeAllViews();
        flow_search_history.setChildHorizontalSpacing(AppUtils.dpToPx(0.0F));
        flow_search_history.setChildVerticalSpacing(AppUtils.dpToPx(10.0F));
        if (!ListUtils.isEmpty(list)) {
            if (tv_history_delete != null) {
                tv_history_delete.setVisibility(View.VISIBLE);
            }
            if (rl_search_history != null) {
                rl_search_history.setVisibility(View.VISIBLE);
            }

            // Only the first 8 entries are shown; for example, 12 stored entries give 8 chips.
            // Copying the subList detaches it from the full list.
            if (list.size() > 8) {
                list = new ArrayList<>(list.subList(0, 8));
            }
            for (String item : list) {
                View view = View.inflate(getActivity(), R.layout.item_community_search, null);
                TextView textView = view.findViewById(R.id.tv_name);
                textView.setText(item);
                // Each chip captures its own word in a separate listener.
                view.setOnClickListener(new HistoryItemClickListener(item));
                flow_search_history.addView(view);
            }
        } else {
            if (rl_search_history != null) {
                rl_search_history.setVisibility(View.GONE);
            }
            if (tv_history_delete != null) {
                tv_history_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Searches its stored keyword through the hosting SearchActivity on click; an empty keyword
     * does nothing.
     */
    public class HistoryItemClickListener implements View.OnClickListener {

        public final String keyword;

        public HistoryItemClickListener(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(keyword)) {
                ((SearchActivity) (getActivity())).doSearch(keyword);
            }
        }

    }

    /**
     * SearchActivity calls this when SearchHistoryManager accepts a new word, so the section is
     * made visible even if it was hidden by clearing.
     */
    public void addSearchHistoryItem(String keyword) {
        if (rl_search_history != null) {
            rl_search_history.setVisibility(View.VISIBLE);
        }
        if (tv_history_delete != null) {
            tv_history_delete.setVisibility(View.VISIBLE);
        }
        if (flow_search_history != null) {
            flow_search_history.setVisibility(View.VISIBLE);

            // With 8 chips already present, the last one is removed before the new chip is
            // inserted at index 0. The newest word comes first and the count stays at 8.
            if (flow_search_history.getChildCount() >= 8) {
                flow_search_history.removeViewAt(flow_search_history.getChildCount() - 1);
            }

            View view = View.inflate(getActivity(), R.layout.item_community_search, null);
            TextView textView = view.findViewById(R.id.tv_name);
            textView.setText(keyword);
            view.setOnClickListener(new HistoryItemClickListener(keyword));
            flow_search_history.addView(view, 0);
        }
    }


    /**
     * 初始化热门标签的RecycleView
     */
    private void initPlayerTags(View rootView) {
        // The history views are bound here so they are set before setHistoryData runs in
        // onViewCreated.
        flow_search_history = rootView.findViewById(R.id.flow_search_history);
        tv_history_delete = rootView.findViewById(R.id.tv_history_delete);
        rl_search_history = rootView.findViewById(R.id.rl_search_history);

        mPlayerTagsRoot = (RelativeLayout) rootView.findViewById(R.id.search_before_playertags_root);
        // Stays hidden until setPlayerTagsData receives a non-empty tag list.
        mPlayerTagsRoot.setVisibility(View.GONE);
        mPlayerRecycleView = rootView.findViewById(R.id.search_before_playertags_recycleview);
        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 2);
        mPlayerRecycleView.setLayoutManager(layoutManager);
        beforePLayerRecyclerAdapter = new HotTagAdapter(rootView.getContext(), type);
        mPlayerRecycleView.setAdapter(beforePLayerRecyclerAdapter);
        mPlayerRecycleView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(15.0F)));
        // Tag taps go to the hosting SearchActivity's doSearch; empty tags are ignored.
        beforePLayerRecyclerAdapter.setTagClickListener(new HotTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                if (TextUtils.isEmpty(tag)) {
                    return;
                }
                ((SearchActivity) (getActivity())).doSearch(tag);
            }
        });
        // At most 10 tags are displayed even when the configured list is longer.
        beforePLayerRecyclerAdapter.setMaxCount(10);
    }

    /**
     * 查询当前类型的热门搜索标签
     */
    private void queryPlayerList() {
        String hottag = "";
        List<String> hottags = new ArrayList<>();

        // Each known type maps to its own comma-separated string in SysConfigMgr. Any other type,
        // including null, leaves hottag empty, so the tag section stays hidden.
        if ("news".equals(type)) {
            hottag = SysConfigMgr.ins().getNewsSearchString();
        } else if ("tank".equals(type)) {
            hottag = SysConfigMgr.ins().getTankSearchString();
        } else if ("user".equals(type)) {
            hottag = SysConfigMgr.ins().getHotUserString();
        } else if ("legion".equals(type)) {
            hottag = SysConfigMgr.ins().getHotClanString();
        } else if ("ship".equals(type)) {
            hottag = SysConfigMgr.ins().getShipSearchString();
        }


        // For example, "a,b,c" becomes three tags; Arrays.asList returns a fixed-size list backed
        // by the split array.
        if (!TextUtils.isEmpty(hottag)) {
            String[] split = hottag.split(",");
            hottags = Arrays.asList(split);
        }

        setPlayerTagsData(hottags);//设置,隐藏/显示
    }

    /**
     * 根据搜索框类型，展示后端配置的展示标签
     */
    private void setPlayerTagsData(List<String> playerTags) {
        // A null or empty list hides the section and leaves the adapter untouched.
        if (playerTags == null || playerTags.size() <= 0) {
            mPlayerTagsRoot.setVisibility(View.GONE);
            return;
        }
        mPlayerTagsRoot.setVisibility(View.VISIBLE);
        if (beforePLayerRecyclerAdapter != null) {
            // Old items are cleared before the new list is set.
            beforePLayerRecyclerAdapter.clear();
            beforePLayerRecyclerAdapter.setItems(playerTags);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.search_before_frag_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View container) {
        // The type must be read first, because initView and queryPlayerList both branch on it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("search_type");
        }
        Logger.logDebug("BeforeSearchPage", "onViewCreated before:" + type);
        initView(container);
        queryPlayerList();

        setHistoryData();
    }
}
