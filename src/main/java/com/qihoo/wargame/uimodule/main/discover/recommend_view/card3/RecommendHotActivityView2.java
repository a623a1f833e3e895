/*
 * Shows AI comment cards in a RecyclerView that CardLayoutManager lays out as a stack and a
 * CardSwipeController swipes. initView inflates the layout, creates the shared ItemTouchConfig and
 * registers a callback whose methods only log drag directions, dismissals and the end of the
 * cards. setData must run before swiping works. It builds a CardSwipeCallback over the list and
 * wraps it in a controller. It then gives that controller and the config to a CardLayoutManager
 * before setting an AiCommentAdapter. The change-comment button swipes the top card out to the
 * left through that controller.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view.card3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.route.Logger;
import app.touch.ItemTouchConfig;
import app.touch.SwipeCallback;
import app.touch2.CardSwipeController;

import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.bean.discover.DiscoverDataAiComment;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.cardlib.CardLayoutManager;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.cardlib.CardSwipeCallback;
import com.qihoo.wg.wows.R;

import comment.AiCommentAdapter;

import java.util.ArrayList;

public class RecommendHotActivityView2 extends LinearLayout {

    /**
     * Created in initView and passed to both CardSwipeCallback and CardLayoutManager, so the
     * callback registered on it and the layout read the same settings.
     */
    public ItemTouchConfig cardConfig;

    public RecyclerView recyclerView;
    public CardSwipeCallback cardStackHelper;
    /**
     * Null until the first setData call.
     */
    public CardSwipeController swipeController;
    public TextView changeCommentButton;

    public Context context;

    /**
     * Chains through the other constructors with a null context.
     */
    public RecommendHotActivityView2() {
        this(null);
    }

    public RecommendHotActivityView2(Context context) {
        this(context, null);
    }

    public RecommendHotActivityView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored before initView because initView inflates with it.
     */
    public RecommendHotActivityView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {

        LayoutInflater.from(context).inflate(R.layout.layout_discover_ai_comment_view, this, true);
        recyclerView = findViewById(R.id.list);
        changeCommentButton = findViewById(R.id.tv_ai_change_comment);

        cardConfig = new ItemTouchConfig();

        changeCommentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setData there is no controller, so a tap does nothing instead of
                // throwing.
                if (swipeController != null) {
                    swipeController.swipeOut(ItemTouchHelper.LEFT);
                }
            }
        });

        cardConfig.setCallback(new SwipeCallback<DiscoverDataAiComment>() {

            // Called while a card is dragged; only the direction is used, by logging it, and a
            // value matching none of the four constants is ignored.
            @Override
            public void onChildDraw(RecyclerView.ViewHolder holder, float xRatio, float yRatio, int direction) {

                switch (direction) {
                    case ItemTouchHelper.LEFT:
                        Logger.logDebug("aaa", "swiping direction=left");
                        break;
                    case ItemTouchHelper.DOWN:
                        Logger.logDebug("aaa", "swiping direction=down");
                        break;
                    case ItemTouchHelper.UP:
                        Logger.logDebug("aaa", "swiping direction=up");
                        break;
                    case ItemTouchHelper.RIGHT:
                        Logger.logDebug("aaa", "swiping direction=right");
                        break;
                }
            }

            @Override
            public void onItemMoved(RecyclerView.ViewHolder holder, DiscoverDataAiComment data, int direction) {

                switch (direction) {

                    case ItemTouchHelper.LEFT:
                        Logger.logDebug("aaa", "swipe left out");
                        break;
                    case ItemTouchHelper.RIGHT:
                        Logger.logDebug("aaa", "swipe right out");
                        break;
                    case ItemTouchHelper.DOWN:
                        Logger.logDebug("aaa", "swipe down out");
                        break;
                    case ItemTouchHelper.UP:
                        Logger.logDebug("aaa", "swipe up out");
                        break;
                }
            }

            @Override
            public void onDragFinished() {
                Logger.logDebug("aaa", "cards are consumed");
            }
        });
    }

    /**
     * Builds the helper, controller, layout manager and adapter only on the first call; a later
     * call with new data leaves all four bound to the first list.
     */
    public void setData(DiscoverData data) {

        ArrayList<DiscoverDataAiComment> list = data.ai_comment;

        if (cardStackHelper == null) {
            cardStackHelper = new CardSwipeCallback<>(recyclerView, list, cardConfig);
        }

        if (swipeController == null) {
            // Order matters: the controller wraps the helper that already holds the RecyclerView,
            // and the CardLayoutManager constructor reads its RecyclerView from this controller.
            swipeController = new CardSwipeController(cardStackHelper);

            RecyclerView.LayoutManager layoutManager = new CardLayoutManager(swipeController, cardConfig);
            recyclerView.setLayoutManager(layoutManager);

            // Receives the same list reference that was given to the helper.
            AiCommentAdapter adapter = new AiCommentAdapter(context, list);
            recyclerView.setAdapter(adapter);
        }
    }
}
