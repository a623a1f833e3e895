/*
 * Feeds a RecyclerView of discover sections from a list of DiscoverData, turning each item's
 * data_type string into a view type, building the matching holder and letting that holder fill a
 * nested horizontal or vertical list or a custom view. Holders for the banner, market, hot-comment
 * and card-slide rows store their view or adapter in outer fields, so updateAnimationState and the
 * comment-change observer reach the most recently created one. Every holder skips binding when
 * handed the same DiscoverData object it already shows, and most section titles move upward when
 * the row above is an "ai_comment" row.
 */
package com.qihoo.wargame.uimodule.main.discover;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.discover.ui.NewsListAdapter;
import app.livedata.StickyEventBus;
import app.rank.RankingListAdapter;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.ui.BaseApplication;
import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.widget.DividerDecoration;

import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.bean.discover.DiscoverDataSubTankRankingList;
import com.qihoo.wargame.bean.discover.DiscoverHotComment;
import com.qihoo.wargame.bean.discover.DiscoverHotTopic;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.MatchActivityView;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.RecommendMarketView;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.RecommendTopTitleView;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.adapter.RecommendHeadBannerView;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.card.ui.CardSlideLayout;
import com.qihoo.wargame.uimodule.main.news.NewsListItemModel;
import com.qihoo.wg.wows.R;

import discover.RecommendHotTopicAdapter;
import discover.RecommendPlayerCommentAdapter;

import java.util.ArrayList;

public class DiscoverAdapter extends BaseListAdapter<DiscoverData> {

    /**
     * View type ids produced by getViewTypeByDataType and matched in onCreateViewHolder; a
     * data_type outside these eight yields 100, which reaches the default layout branch.
     */
    private static final int HEADER_BANNER_ITEM = 0;
    private static final int SHIP_RANKING_ITEM = 1;
    private static final int NEWS_ITEM = 2;
    private static final int HOT_TALK_ITEM = 3;
    private static final int MARKET_ITEM = 4;
    private static final int MATCH_ACTIVITY_ITEM = 5;
    private static final int HOT_COMMENT_ITEM = 6;
    private static final int AI_COMMENT_ITEM = 7;

    public final Context context;

    /**
     * Read once per adapter from the application's resources, the integer resource being widened
     * to float.
     */
    public final float refreshTopOffset = BaseApplication
            .getInstance().getResources().getInteger(R.integer.discover_refresh_top_offset);

    /**
     * Set by MarketViewHolder's constructor, so it holds the market view of the last such holder
     * created; it stays null until one exists, which updateAnimationState checks before use.
     */
    public RecommendMarketView marketView;

    /**
     * Set by HeadBannerViewHolder's constructor; null until a banner row has been created, so both
     * animation methods guard against that.
     */
    public RecommendHeadBannerView bannerView;

    /**
     * Handed to the custom views at bind time; replacing it through setLifecycleOwner affects only
     * later binds, while the observer registered in the constructor stays tied to the owner given
     * there.
     */
    public LifecycleOwner lifecycleOwner;

    /**
     * Assigned when a HotCommentViewHolder is constructed; the comment-change observer edits this
     * adapter's items in place.
     */
    public RecommendPlayerCommentAdapter hotCommentAdapter;

    /**
     * Assigned by each CardSlideViewHolder constructor, so it refers to the last card slide layout
     * built.
     */
    public CardSlideLayout cardSlideLayout;

    public DiscoverAdapter(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;

        // Observes comment-change events for the lifetime of lifecycleOwner; each event's _id and
        // agree flag are mirrored into the matching hot comment already shown.
        StickyEventBus.INSTANCE.<CommentItemBean>getOrCreateEvent("ACTION_NOTIFY_COMMENT_CHANGED")
                .observe(lifecycleOwner, new Observer<CommentItemBean>() {
                    @Override
                    public void onChanged(CommentItemBean data) {
                        if (null != hotCommentAdapter) {
                            // Nothing to update until a hot-comment holder exists and its adapter
                            // holds items.
                            if (ListUtils.isEmpty(hotCommentAdapter.getItems())) {
                                return;
                            }
                            for (int i = 0; i < hotCommentAdapter.getItems().size(); i++) {
                                DiscoverHotComment hotComment = hotCommentAdapter.getItems().get(i);
                                // Only the first item with the same id is changed. Example: if
                                // item 2 has the event's _id and data.agree is true, its agree
                                // value becomes "1" and only position 2 is redrawn.
                                if (hotComment != null && hotComment.get_id().equals(data._id)) {
                                    if (data.agree) {
                                        hotComment.set_agree("1");
                                    } else {
                                        hotComment.set_agree("0");
                                    }
                                    // Redrawing just that row keeps the rest of the horizontal
                                    // list and its scroll position untouched.
                                    hotCommentAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The literal is compared first, so a null data_type falls through to 100 instead of throwing.
     * Example: "hot_activity" gives 5 (MATCH_ACTIVITY_ITEM), while an unlisted string gives 100.
     */
    public final int getViewTypeByDataType(String type) {
        int result = 100;
        if ("head_img".equals(type)) {
            result = HEADER_BANNER_ITEM;
        } else if ("ship_ranking_list".equals(type)) {
            result = SHIP_RANKING_ITEM;
        } else if ("news".equals(type)) {
            result = NEWS_ITEM;
        } else if ("hot_talk".equals(type)) {
            result = HOT_TALK_ITEM;
        } else if ("hot_comment".equals(type)) {
            result = HOT_COMMENT_ITEM;
        } else if ("index_mall_ship".equals(type)) {
            result = MARKET_ITEM;
        } else if ("hot_activity".equals(type)) {
            result = MATCH_ACTIVITY_ITEM;
        } else if ("ai_comment".equals(type)) {
            result = AI_COMMENT_ITEM;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Logger.logDebug("RecyclerView", "onBindViewHolder: viewType=" + holder.getBindingAdapter());
        // Dispatch goes by holder class, each holder reading its own item from getData() by
        // position.
        if (holder instanceof HeadBannerViewHolder) {
            HeadBannerViewHolder headBannerViewHolder = (HeadBannerViewHolder) holder;
            headBannerViewHolder.bind(position);
        } else if (holder instanceof MarketViewHolder) {
            MarketViewHolder marketViewHolder = (MarketViewHolder) holder;
            marketViewHolder.bind(position);
        } else if (holder instanceof ShipRankingViewHolder) {
            ShipRankingViewHolder shipRankingViewHolder = (ShipRankingViewHolder) holder;
            shipRankingViewHolder.bind(position);
        } else if (holder instanceof HotTopicViewHolder) {
            HotTopicViewHolder hotTopicViewHolder = (HotTopicViewHolder) holder;
            hotTopicViewHolder.bind(position);
        } else if (holder instanceof MatchActivityViewHolder) {
            MatchActivityViewHolder matchActivityViewHolder = (MatchActivityViewHolder) holder;
            matchActivityViewHolder.bind(position);
        } else if (holder instanceof NewsViewHolder) {
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            newsViewHolder.bind(position);
        } else if (holder instanceof HotCommentViewHolder) {
            HotCommentViewHolder hotCommentViewHolder = (HotCommentViewHolder) holder;
            hotCommentViewHolder.bind(position);
        } else if (holder instanceof CardSlideViewHolder) {
            CardSlideViewHolder cardSlideViewHolder = (CardSlideViewHolder) holder;
            cardSlideViewHolder.bind(position);
        } else {
            // Every other holder comes from the default branch of onCreateViewHolder, which builds
            // only the news package's NewsViewHolder, so this cast matches all holders created
            // here.
            com.qihoo.wargame.uimodule.main.news.NewsViewHolder newsViewHolder = (com.qihoo.wargame.uimodule.main.news.NewsViewHolder) holder;
            newsViewHolder.bind(position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.logDebug("RecyclerView", "onCreateViewHolder: viewType=" + viewType);
        if (viewType == HEADER_BANNER_ITEM) {
            // The banner view is built in code; its holder's constructor publishes it to
            // bannerView.
            RecommendHeadBannerView headBannerView = new RecommendHeadBannerView(context, lifecycleOwner);
            return new HeadBannerViewHolder(headBannerView);
        } else if (viewType == HOT_TALK_ITEM) {
            // Hot topic, hot comment and ship ranking rows share one layout, each holder finding
            // recycler_view2 and recommend_top_view inside it.
            View view = LayoutInflater.from(context).inflate(R.layout.discover_ship_ranking_list_item_layout,
                    parent, false);
            return new HotTopicViewHolder(view);
        } else if (viewType == MARKET_ITEM) {
            RecommendMarketView marketView = new RecommendMarketView(context);
            // Being created in code, the market view gets explicit RecyclerView params so it spans
            // the full width and wraps its height.
            marketView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MarketViewHolder(marketView);
        } else if (viewType == HOT_COMMENT_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.discover_ship_ranking_list_item_layout,
                    parent, false);
            return new HotCommentViewHolder(view);
        } else if (viewType == SHIP_RANKING_ITEM) {
            View shipRankItemView = LayoutInflater.from(context).inflate(R.layout.discover_ship_ranking_list_item_layout,
                    parent, false);
            return new ShipRankingViewHolder(shipRankItemView);
        } else if (viewType == MATCH_ACTIVITY_ITEM) {
            MatchActivityView matchActivityView = new MatchActivityView(context);
            return new MatchActivityViewHolder(matchActivityView);
        } else if (viewType == NEWS_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.discover_news_item_layout, parent, false);
            return new NewsViewHolder(view);
        } else if (viewType == AI_COMMENT_ITEM) {
            // The card slide holder publishes this view to the cardSlideLayout field.
            CardSlideLayout cardSlideLayout= new CardSlideLayout(context);
            return new CardSlideViewHolder(cardSlideLayout);
        } else {
            // Reached for view type 100, that is any data_type that getViewTypeByDataType does not
            // recognize.
            View view = LayoutInflater.from(context).inflate(R.layout.home_default_layout, parent, false);
            return new com.qihoo.wargame.uimodule.main.news.NewsViewHolder(view);
        }
    }

    /**
     * @param isVisible 是否可见
     */
    public void updateAnimationState(boolean isVisible) {
        // 控制 market 自动滚动
        if (marketView != null) {
            marketView.setAutoPlay(isVisible);
        }
        // 控制 banner 自动滚动
        if (bannerView != null) {
            bannerView.setBannerShown(isVisible);
        }
        // 控制 banner 动画
        toggleHeadAnimation(isVisible);
    }

    /**
     * The title's left and right margins are always 20dp; the top is -40dp when the previous row
     * is "ai_comment" and 0 otherwise. Example: position 4 whose item at index 3 has type
     * "ai_comment" gets margins (20, -40, 20, 0) dp; position 0 keeps the inflated margins. The
     * title's params must be RelativeLayout.LayoutParams for the cast to hold.
     */
    public final void updateTitleMargins(RecommendTopTitleView recommendTopTitleView, int position) {
        if (position > 0) {
            int index = position - 1;
            DiscoverData prevData = getData().get(index);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recommendTopTitleView.getLayoutParams();
            if (prevData.data_type.equals("ai_comment")) {
                layoutParams.setMargins(AppUtils.dpToPx(20.0F),AppUtils.dpToPx(-40.0F),AppUtils.dpToPx(20.0F),AppUtils.dpToPx(0.0F));
            } else {
                layoutParams.setMargins(AppUtils.dpToPx(20.0F),AppUtils.dpToPx(0.0F),AppUtils.dpToPx(20.0F),AppUtils.dpToPx(0.0F));
            }
            // Setting the params again makes the view lay out with the new margins.
            recommendTopTitleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * banner 动画的 控制
     *
     * @param visible 是否可见
     */
    public void toggleHeadAnimation(Boolean visible) {
        Logger.logDebug("1111", "stopHeadLottieAnimation: -----------" + "isShow=" + visible);
        if (bannerView != null) {
            // Passes the flag on to the banner; with no banner row created yet, nothing happens.
            bannerView.controlAnimation(visible);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the item's data_type, so the same type string always
        // reuses the same holder class.
        DiscoverData data = getData().get(position);
        return getViewTypeByDataType(data.data_type);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Affects only views bound after this call; rows already bound keep the owner they
        // received.
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Shows a vertical news list under an optional title; the title block is visible only when
     * data_title is non-empty.
     */
    public class NewsViewHolder extends BaseViewHolder {

        private DiscoverData boundData;

        public RecyclerView newsList;

        public TextView titleText;

        public RelativeLayout titleLayout;

        public NewsListAdapter newsAdapter;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            newsList = itemView.findViewById(R.id.news_list);
            titleText = itemView.findViewById(R.id.news_title2);
            titleLayout = itemView.findViewById(R.id.ll_title);
            newsList.setLayoutManager(new LinearLayoutManager(context));
            newsList.setNestedScrollingEnabled(false);
            // Adds the divider only when the list has no decoration yet, so each list gets a
            // single divider decoration.
            if (newsList.getItemDecorationCount() == 0) {
                newsList.addItemDecoration(new DividerDecoration(context.getResources().getDrawable(R.drawable.discover_news_list_divide_bg)));
            }
            // One adapter per holder; it is attached in bind and its items replaced there.
            newsAdapter = new NewsListAdapter(context);
        }

        @Override
        public void bind(int position) {
            // A holder binds again only when it is given another DiscoverData item than the one it
            // shows; a holder reused for another row redraws when it comes back to this one.
            if (boundData == getData().get(position)) {
                return;
            }
            boundData = getData().get(position);
            DiscoverData data = getData().get(position);
            ArrayList<NewsListItemModel> models = data.news;
            // A null or empty title hides the whole title layout rather than showing a blank
            // title.
            if (!TextUtils.isEmpty(data.data_title)) {
                titleLayout.setVisibility(View.VISIBLE);
                titleText.setText(data.data_title);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            newsList.setAdapter(newsAdapter);
            newsAdapter.replaceItems(models);
        }
    }

    /**
     * Shows a horizontal list of ship rankings under a title bar, spaced by
     * DiscoverItemDecoration.
     */
    public class ShipRankingViewHolder extends BaseViewHolder {

        private DiscoverData boundData;

        public RecyclerView recyclerView;

        public RecommendTopTitleView topTitleView;

        public RankingListAdapter shipAdapter;

        public ShipRankingViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view2);
            topTitleView = itemView.findViewById(R.id.recommend_top_view);
            // Horizontal orientation, not reversed, so the first ranking sits at the left edge.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DiscoverItemDecoration());
            }
            shipAdapter = new RankingListAdapter(context);
        }

        @Override
        public void bind(int position) {
            if (boundData == getData().get(position)) {
                return;
            }
            boundData = getData().get(position);
            DiscoverData data = getData().get(position);
            ArrayList<DiscoverDataSubTankRankingList> models = data.ship_ranking_list;
            // boundData is already recorded when the list is null or empty, so the row keeps what
            // it showed before and is not bound again for that same object.
            if (models != null && models.size() > 0) {
                updateTitleMargins(topTitleView, position);
                topTitleView.bindTitle(data.data_title, data.jump_text, data.jump_type, data.jump_data, "战舰排行榜");
                recyclerView.setAdapter(shipAdapter);
                shipAdapter.replaceItems(models);
            }
        }
    }

    //专区商城
    public class MarketViewHolder extends BaseViewHolder {
        /**
         * The market row delegates all content to RecommendMarketView.bindData.
         */
        private DiscoverData boundData;

        public MarketViewHolder(View itemView) {
            super(itemView);
            // Publishes this holder's view to the outer marketView field so updateAnimationState
            // can start or stop its auto play.
            marketView = (RecommendMarketView) itemView;
        }

        @Override
        public void bind(int position) {
            if (boundData == getData().get(position)) {
                return;
            }
            boundData = getData().get(position);
            // The owner is passed along with the data so the view can tie its own work to that
            // lifecycle.
            DiscoverData data = getData().get(position);
            ((RecommendMarketView) itemView).bindData(lifecycleOwner, data);
        }
    }

    /**
     * Shows hot topics horizontally under a title bar, in the same layout as the ship ranking row.
     */
    public class HotTopicViewHolder extends BaseViewHolder {

        private DiscoverData boundData;

        public RecyclerView recyclerView;

        public RecommendTopTitleView topTitleView;

        public RecommendHotTopicAdapter topicAdapter;

        public HotTopicViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view2);
            topTitleView = itemView.findViewById(R.id.recommend_top_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DiscoverItemDecoration());
            }
            topicAdapter = new RecommendHotTopicAdapter(context);
        }

        @Override
        public void bind(int position) {
            if (boundData == getData().get(position)) {
                return;
            }
            boundData = getData().get(position);
            DiscoverData data = getData().get(position);
            ArrayList<DiscoverHotTopic> models = data.hot_talk;
            // As with the ranking row, an empty or null topic list leaves the title and items
            // unchanged.
            if (models != null && models.size() > 0) {
                updateTitleMargins(topTitleView, position);
                topTitleView.bindTitle(data.data_title, data.jump_text, data.jump_type, data.jump_data, "热门话题");
                recyclerView.setAdapter(topicAdapter);
                topicAdapter.replaceItems(models);
            }
        }
    }

    /**
     * Shows player comments horizontally; its adapter is the one the comment-change observer
     * updates.
     */
    public class HotCommentViewHolder extends BaseViewHolder {

        private DiscoverData boundData;

        public RecyclerView recyclerView;

        public RecommendTopTitleView topTitleView;

        public RecommendPlayerCommentAdapter commentAdapter;

        public HotCommentViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view2);
            ((SimpleItemAnimator) (recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            recyclerView.setItemAnimator(null);
            topTitleView = itemView.findViewById(R.id.recommend_top_view);
            // Horizontal layout with the same edge spacing as the other horizontal rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DiscoverItemDecoration());
            }
            commentAdapter = new RecommendPlayerCommentAdapter(context);
            // Publishes the adapter to the outer field; a later hot-comment holder replaces it,
            // and the observer then updates only that newer adapter.
            hotCommentAdapter = commentAdapter;
        }

        @Override
        public void bind(int position) {
            if (boundData == getData().get(position)) {
                return;
            }
            boundData = getData().get(position);
            DiscoverData data = getData().get(position);
            ArrayList<DiscoverHotComment> models = data.hot_comment;
            // Margins, title and items are set only when there are comments to show.
            if (models != null && models.size() > 0) {
                updateTitleMargins(topTitleView, position);
                topTitleView.bindTitle(data.data_title, data.jump_text, data.jump_type, data.jump_data, "玩家安利");
                recyclerView.setAdapter(commentAdapter);
                commentAdapter.replaceItems(models);
            }
        }
    }

    /**
     * The match activity row is a MatchActivityView whose title view is looked up inside it by id.
     */
    public class MatchActivityViewHolder extends BaseViewHolder {

        private DiscoverData boundData;

        final public MatchActivityView matchActivityView;

        public RecommendTopTitleView topTitleView;

        public MatchActivityViewHolder(View itemView) {
            super(itemView);
            matchActivityView = (MatchActivityView) itemView;
            // Looked up by id inside the custom view; updateTitleMargins needs it to carry
            // RelativeLayout params.
            topTitleView = itemView.findViewById(R.id.matchTitleView);
        }

        @Override
        public void bind(int position) {
            if (boundData == getData().get(position)) {
                return;
            }
            boundData = getData().get(position);
            // Margins are adjusted before the view binds its data, so a row placed after an
            // "ai_comment" row also moves up.
            updateTitleMargins(topTitleView, position);
            matchActivityView.bindData(lifecycleOwner, getData().get(position));
        }
    }

    /**
     * The card slide row hands the whole DiscoverData item to CardSlideLayout.setData.
     */
    public class CardSlideViewHolder extends BaseViewHolder {
        private DiscoverData boundData;

        public CardSlideViewHolder(View itemView) {
            super(itemView);
            // Stores this holder's view in the outer cardSlideLayout field, replacing any earlier
            // one.
            cardSlideLayout = (CardSlideLayout) itemView;
        }

        @Override
        public void bind(int position) {
            if (boundData == getData().get(position)) {
                return;
            }
            // Recorded first, so a later call with the same item returns early.
            boundData = getData().get(position);
            ((CardSlideLayout) itemView).setData(getData().get(position));
        }
    }

    /**
     * The banner row binds through RecommendHeadBannerView.setData, passing the adapter's
     * lifecycleOwner.
     */
    public class HeadBannerViewHolder extends BaseViewHolder {
        private DiscoverData boundData;

        public HeadBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            // Publishes the view to bannerView, which updateAnimationState and toggleHeadAnimation
            // drive.
            bannerView = (RecommendHeadBannerView) itemView;
        }

        @Override
        public void bind(int position) {
            if (boundData == getData().get(position)) {
                return;
            }
            // The identity check means a refreshed list with new DiscoverData objects binds the
            // banner again, even when the content is equal.
            boundData = getData().get(position);
            ((RecommendHeadBannerView) itemView).setData(lifecycleOwner, getData().get(position));
        }
    }

    /**
     * Static, so it holds no reference to the adapter; it spaces the items of the horizontal
     * lists.
     */
    static public class DiscoverItemDecoration extends RecyclerView.ItemDecoration {

        public DiscoverItemDecoration() {
            super();
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only the first child gets a 20dp left inset, and every child gets 15dp on the right.
            // Example: with three items the first has 20dp before it and each item has 15dp after
            // it.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = AppUtils.dpToPx(20.0F);
            }
            outRect.right = AppUtils.dpToPx(15.0F);
        }
    }

}
