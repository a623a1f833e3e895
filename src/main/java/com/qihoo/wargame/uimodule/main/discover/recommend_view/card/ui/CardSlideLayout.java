/*
 * Hosts a CardSlidePanel stack of AI comment cards. setData copies the comment list, resets the
 * panel and installs an adapter whose pages are bound through AiCommentViewHolder. Each holder
 * shows the comment and its ship name, and opens the ship detail screen on tap. The switch
 * listener set up in initView appends data when the panel reports a total three below the list
 * size. The change-comment button calls switchCard(0). cardDataItems is what the adapter reads,
 * and setData makes it the same object as dataList.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view.card.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.bean.discover.DiscoverDataAiComment;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.card.CardSlidePanel;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.ShipWikiDetailActivity;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;

import app.ui.adapter.ObservableViewAdapter;
import app.route.AppUtils;
import app.route.Logger;

public class CardSlideLayout extends LinearLayout {

    /**
     * Assigned in every constructor only after initView has run, so initView takes the context as
     * a parameter instead of reading this field; the holder's click handler uses it to start the
     * detail activity.
     */
    public Context context;


    public CardSlidePanel slidePanel;
    /**
     * Backing list for the adapter's getCount, instantiatePage and destroyPage; setData replaces
     * the reference rather than only clearing it.
     */
    public ArrayList<DiscoverDataAiComment> cardDataItems = new ArrayList<>();
    public ObservableViewAdapter adapter;
    public ArrayList<DiscoverDataAiComment> dataList = new ArrayList<>();
    public int currentIndex = 0;

    /**
     * Adds dataList's contents to cardDataItems and, once an adapter exists, tells it the data
     * changed. After setData both fields are one list, so it is appended to itself: 10 comments
     * become 20 that repeat the first 10.
     */
    public final void appendDataList() {
        cardDataItems.addAll(dataList);
        if (adapter != null) {
            adapter.notifyDataChanged();
            Logger.logDebug("090", "onShow: 增加完成了----mDataList.size--" + dataList.size());
        }

    }

    public CardSlideLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public CardSlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * All constructors end here, so the layout is inflated and the panel wired before this.context
     * is set.
     */
    public CardSlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        this.context = context;
    }

    /**
     * Inflates the card layout into this view, then wires the change button and the switch
     * listener; slidePanel must be looked up first because both handlers use it.
     */
    public final void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_ai_card_layout, this, true);
        slidePanel = (CardSlidePanel) findViewById(R.id.csp_);


        findViewById(R.id.tv_ai_change_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slidePanel.switchCard(0);
            }
        });

        slidePanel.setCardSwitchListener(new CardSlidePanel.CardSwitchListener() {

            @Override
            public void onCardMoving(float alpha, View left, View right) {
                Logger.logInfo("Card", "移动距离百分比---=" + alpha);
            }

            @Override
            public void onCardVanish(int index, int total) {
            }

            @Override
            public int getShowCount() {
                return 7;
            }

            // The panel's total is compared with the list size minus 3: with 10 cards, a total of
            // exactly 7 calls appendDataList, and any other total does nothing.
            @Override
            public void onShow(int total) {
                if (total == cardDataItems.size() - 3) {
                    Logger.logDebug("090", "onShow: 需要增加数据了------");
                    appendDataList();
                }
            }

            @Override
            public void onUndo(int type, int index) {

                Logger.logInfo("Card", "正在撤回-" + (type == 1 ? "撤回成功 " : "已经没有可以撤回的数据") + " 撤回type=" + index);
            }
        });
    }


    public class AiCommentViewHolder {

        public TextView commentText;
        public TextView userNameText;

        public LinearLayout bannerLayout;
        public FrameLayout cardFrame;

        /**
         * Finds the card's views and decides once per view, before any data is bound, whether the
         * comment text gets a bottom margin.
         */
        public AiCommentViewHolder(View view) {
            commentText = view.findViewById(R.id.card_txt);
            userNameText = view.findViewById(R.id.tv_ai_comment_user_name);
            cardFrame = view.findViewById(R.id.ai_frameLayout);
            bannerLayout = view.findViewById(R.id.banner_linear);

            // measure(0, 0) passes an UNSPECIFIED spec of size 0, so each view reports its natural
            // size for the content it has at this moment.
            userNameText.measure(0, 0);
            commentText.measure(0, 0);
            int heightSum = userNameText.getMeasuredHeight() + commentText.getMeasuredHeight();
            cardFrame.measure(0, 0);

            int frameHeight = cardFrame.getMeasuredHeight();

            // Space left in the frame after both texts and the banner's vertical padding; e.g. a
            // 300 frame, texts of 100 and 40 and paddings of 20 and 20 leave 120.
            int desiredMarginBottom = frameHeight - heightSum - bannerLayout.getPaddingTop() - bannerLayout.getPaddingBottom();

            // Only add the bottom margin when the card has more free space than it
            int marginBottom = AppUtils.dpToPx(12.0F);
            // The margin applied is the fixed 12 value from dpToPx, not the computed free space.
            if (desiredMarginBottom > marginBottom) {

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentText.getLayoutParams();
                params.bottomMargin = marginBottom;
                Logger.logDebug("9898", "ViewHolder:desiredMarginBottom: " + params.bottomMargin);
                commentText.setLayoutParams(params);
            }
        }

        /**
         * Runs for every page shown, with the holder reused through the view tag.
         */
        public void bind(DiscoverDataAiComment comment) {

            EmojiTextHelper.setEmojiText(commentText, comment.getAi_comment(), false, 0.7f);

            // The name is cleared when empty because a reused holder would otherwise keep the
            // previous card's ship name.
            if (!TextUtils.isEmpty(comment.getAi_comment_of_ship_name())) {
                userNameText.setText(comment.getAi_comment_of_ship_name());
            } else {
                userNameText.setText("");
            }

            // The listener is replaced on each bind so a tap opens the detail screen for the
            // comment currently bound, passing its ship id as tank_id and show_ai_comment as true.
            cardFrame.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShipWikiDetailActivity.class);
                    intent.putExtra("tank_id", comment.getAi_comment_of_ship_id());
                    intent.putExtra("show_ai_comment", true);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Replaces the card data and builds a new adapter; a null ai_comment makes the ArrayList copy
     * constructor throw NullPointerException.
     */
    public void setData(DiscoverData data) {

        ArrayList<DiscoverDataAiComment> cards = data.ai_comment;

        dataList.clear();
        cardDataItems.clear();
        // From here on both fields refer to the same copy of data.ai_comment.
        dataList = new ArrayList<>(cards);
        cardDataItems = dataList;

        Logger.logDebug("Card", "setData: mCardDataItems size" + cardDataItems.size());
        // The panel is reset and emptied before the new adapter is set, so no card views from the
        // previous data remain.
        slidePanel.reset();
        slidePanel.removeAllViews();

        adapter = new ObservableViewAdapter() {

            // This override does the binding: it takes the holder stored in the view's tag, or
            // creates and stores one, then fills it from cardDataItems at the position.
            @Override
            public void destroyPage(View view, int position) {

                AiCommentViewHolder holder;
                Object tag = view.getTag();
                if (tag != null) {
                    holder = (AiCommentViewHolder) tag;
                } else {
                    holder = new AiCommentViewHolder(view);
                    view.setTag(holder);
                }

                holder.bind(cardDataItems.get(position));
            }

            @Override
            public int getCount() {
                return cardDataItems.size();
            }

            @Override
            public Object instantiatePage(int position) {
                return cardDataItems.get(position);
            }

            // Returns the item layout resource id, not a width.
            @Override
            public int getPageWidth() {
                return R.layout.ai_card_item;
            }
        };

        slidePanel.setAdapter(adapter);

    }
}
