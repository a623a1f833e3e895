/*
 * Turns a list of DiscoverDataAiComment entries into RecyclerView rows. Each row shows the comment
 * text through EmojiTextHelper and the ship name. A tap on the row's banner opens
 * ShipWikiDetailActivity for that ship, with the AI-comment flag set. The list and context given
 * to the constructor are stored as is and read on every bind and count, so the list must be
 * non-null and must stay in step with the notifications sent to the adapter.
 */
package comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.bean.discover.DiscoverDataAiComment;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.ShipWikiDetailActivity;
import com.qihoo.wg.wows.R;

import java.util.List;

public class AiCommentAdapter extends RecyclerView.Adapter<AiCommentAdapter.AiCommentViewHolder> {
    /**
     * Stored as the caller's own list, so the caller's later changes show here. They reach the
     * screen only after the adapter is notified of them.
     */
    public List<DiscoverDataAiComment> comments;
    public Context context;

    // 构造函数
    public AiCommentAdapter(Context context, List<DiscoverDataAiComment> comments) {
        this.comments = comments;
        // Used only inside click handlers, to build and start the detail intent.
        this.context = context;
    }

    @Override
    public AiCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_img_txt, parent, false);
        return new AiCommentViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AiCommentViewHolder holder, int position) {
        // 获取当前数据
        DiscoverDataAiComment comment = comments.get(position);
        // The comment body goes through EmojiTextHelper instead of plain setText; the false and
        // 0.7f arguments are passed as given.
        EmojiTextHelper.setEmojiText(holder.cardText,comment.getAi_comment(),false,0.7f);
        holder.userName.setText(comment.getAi_comment_of_ship_name());


        // A new listener replaces the old one on every bind, so a recycled holder's click always
        // uses the comment captured for its current position.
        holder.bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShipWikiDetailActivity.class);
                // The ship id travels under the key tank_id, and show_ai_comment is set to true.
                // These keys must match the ones the detail screen reads.
                intent.putExtra("tank_id",comment.getAi_comment_of_ship_id());
                intent.putExtra("show_ai_comment",true);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public static class AiCommentViewHolder extends RecyclerView.ViewHolder {
        public TextView cardText;
        public LinearLayout bannerLayout;
        public TextView userName;
        public FrameLayout frameLayout;

        public AiCommentViewHolder(View itemView) {
            super(itemView);
            cardText = itemView.findViewById(R.id.card_txt);
            userName = itemView.findViewById(R.id.tv_ai_comment_user_name);
            bannerLayout = itemView.findViewById(R.id.banner_linear);
            frameLayout = itemView.findViewById(R.id.ai_frameLayout);
        }
    }
}
