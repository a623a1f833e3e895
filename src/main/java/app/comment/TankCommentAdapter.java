/*
 * Drives a vehicle's comment section in a list, choosing each row kind from the wrapper item's
 * type: 0 is the score card, 2 the comment header, 1 a single comment, and any other value falls
 * back to a default news layout. The tank id, AI comment data and score flag live on the adapter,
 * and the inner holders read them. The header's link label comes from totalCommentCount, and its
 * empty state comes from how many type 1 rows the data holds.
 */
package app.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.news.NewsViewHolder;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.CommentsResultModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankCommentWrapperItem;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankRatingScoreModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.ShipCommentsScoreView;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;
import com.qihoo.wg.wows.R;

import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.router.AppRouter;
import ship.wiki.ShipWikiPage;

public class TankCommentAdapter extends BaseListAdapter<TankCommentWrapperItem> {
    public String tankId;
    public Context context;
    /**
     * Stays 0 until setHotCommentCount runs, which leaves the header label without a number.
     */
    public int totalCommentCount = 0;
    public boolean showScores = true;
    public CommentsResultModel aiCommentData = null;

    public TankCommentAdapter(Context context) {
        this.context = context;
    }
    /**
     * Counts only type 1 rows, so score and header rows are never included; an empty list gives 0,
     * and that turns on the header's empty state.
     */
    public int countCommentItems() {
        int counter = 0;
        for (int i = 0; i < getData().size(); i++) {
            TankCommentWrapperItem item = getData().get(i);
            if (item.type == 1) {
                counter = counter + 1;
            }
        }

        return counter;
    }

    /**
     * Returns the current wiki ship's name only when its non-empty ship_id equals tankId. In every
     * other case, including a null tankId or no current ship, the comments screen receives an
     * empty string.
     */
    public final String getShipName() {
        if (ShipWikiPage.currentShip != null && !TextUtils.isEmpty(ShipWikiPage.currentShip.ship_id) && ShipWikiPage.currentShip.ship_id.equals(tankId)) {
            return ShipWikiPage.currentShip.name;
        }

        return "";
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull BaseViewHolder holder, int position) {
        // Dispatch is by holder class, so it must line up with what onCreateViewHolder built for
        // the item's type; any unmatched holder is cast to NewsViewHolder.
        if (holder instanceof ScoreViewHolder) {
            ((ScoreViewHolder) holder).bind(position);
        } else if (holder instanceof CommentHeaderViewHolder) {
            ((CommentHeaderViewHolder) holder).bind(position);
        } else if (holder instanceof TankCommentViewHolder) {
            ((TankCommentViewHolder) holder).bind(position);
        } else {
            ((NewsViewHolder) holder).bind(position);
        }

    }


    @androidx.annotation.NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // viewType is the item's own type field, as returned by getItemViewType.
        if (viewType == 0) {
            ShipCommentsScoreView view = new ShipCommentsScoreView(context);
            return new ScoreViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.tank_comments_middle_layout, parent, false);
            return new CommentHeaderViewHolder(view);
        } else if (viewType == 1) {
            // showScores is read when the view is built, so a later change reaches new comment
            // views here; bind also passes the value current at bind time.
            TankCommentItemView view = new TankCommentItemView(context, showScores);
            return new TankCommentViewHolder(view, this);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.home_default_layout, parent, false);
            return new NewsViewHolder(view);
        }
    }

    /**
     * Stores the count and rebinds only the first type 2 row, so its label refreshes without
     * redrawing the list. With no header row present, the count is only kept for later binds.
     */
    public void setHotCommentCount(int commentCount) {
        this.totalCommentCount = commentCount;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).type == 2) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        TankCommentWrapperItem item = getData().get(position);
        return item.type;
    }

    public void setAiCommentData(CommentsResultModel data) {
        aiCommentData = data;
    }

    public void setShowScores(boolean showScores) {
        this.showScores = showScores;
    }

    public class ScoreViewHolder extends BaseViewHolder {

        public ShipCommentsScoreView scoreView;
        public View recommendTopView;

        public ScoreViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            scoreView = (ShipCommentsScoreView) itemView;
            recommendTopView = itemView.findViewById(R.id.recommend_top);

            // tankId and aiCommentData are read once, here in the constructor. setTankId and
            // setAiCommentData must run before the score row is first created, or this view never
            // receives the values.
            scoreView.setTankId(tankId);
            scoreView.setAiCommentViewData(aiCommentData);
        }

        @Override
        public void bind(int position) {
            TankCommentWrapperItem item = getData().get(position);
            TankRatingScoreModel tankRatingScoreModel = item.ratingItem;
            scoreView.setData(tankRatingScoreModel);

            // A new listener replaces the old one on every bind. This row passes 0 as the last
            // argument, while the header link passes 1.
            recommendTopView.setOnClickListener(new app.view.ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    AppRouter.openShipAllComments(context, tankId, getShipName(), 0);
                }
            });
        }
    }


    public class CommentHeaderViewHolder extends BaseViewHolder {
        public TextView allCommentView;
        public View emptyView;
        public TextView emptyText;
        public View hotCommentView;

        public CommentHeaderViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            allCommentView = (TextView) itemView.findViewById(R.id.all_comment);
            emptyView = itemView.findViewById(R.id.empty_view);
            emptyText = emptyView.findViewById(R.id.empty_text);
            hotCommentView = itemView.findViewById(R.id.hot_comment);

            // Kept hidden until updateHeader checks the current comment rows.
            emptyView.setVisibility(View.GONE);
        }

        public final void updateHeader() {
            // For example, a count of 12 appends " 12" to the label, while zero or a negative
            // count leaves the bare text.
            if (totalCommentCount > 0) {
                allCommentView.setText("查看全部 " + totalCommentCount);
            } else {
                allCommentView.setText("查看全部");
            }

            // The empty state depends only on whether a type 1 row exists, not on
            // totalCommentCount.
            if (countCommentItems() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.comment_score_tips_7);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            hotCommentView.setOnClickListener(new app.view.ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The dialog is shown first, and its message and title are then set on the
                    // visible dialog.
                    widget.ToastDialog toastDialog = new widget.ToastDialog(context);
                    toastDialog.show();
                    toastDialog.setMessage(context.getString(R.string.comment_score_tips_6));
                    toastDialog.setTitle("玩家点评");
                }
            });

            allCommentView.setOnClickListener(new app.view.ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    AppRouter.openShipAllComments(context, tankId, getShipName(), 1);
                }
            });
        }

        @Override
        public void bind(int position) {
            updateHeader();
        }
    }


    public class TankCommentViewHolder extends BaseViewHolder {

        public TankCommentItemView commentView;

        public TankCommentViewHolder(View itemView, BaseListAdapter adapter) {
            super(itemView);
            commentView = (TankCommentItemView) itemView;
            commentView.setAdapter(adapter);
        }

        @Override
        public void bind(int position) {
            // The view type is reset before setData on every bind. The item count and position
            // tell the view where it sits in the list.
            commentView.setType(0);
            commentView.setData(getItemCount(), position, getData().get(position).commentItem, showScores);
        }
    }

    public void setTankId(String id) {
        tankId = id;
    }
}
