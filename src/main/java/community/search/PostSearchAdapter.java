/*
 * Shows post search results as list rows, each with the post's HTML content and title highlighted
 * where they match the search words, plus a read count, author nickname and relative time. The
 * adapter holds the search words as shared mutable state. refreshResults or setSearchWords replace
 * them, and every PostViewHolder reads them again each time it binds, so a row reflects the words
 * in force at its last bind. Tapping a row builds a post-detail URL from the thread id and opens
 * it in a full-screen web view.
 */
package community.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.highlight.HighlightSpannable;
import app.route.AppUtils;
import app.route.Logger;
import app.router.AppRouter;
import app.tabs.AppContextProvider;
import app.tabs.ViewExtensionsKt;
import app.upload.ApiConfig;

import base.BaseListAdapter;
import base.BaseViewHolder;

import com.qihoo.wargame.uimodule.main.community.bean.BeanPost;
import com.qihoo.wargame.uimodule.main.community.bean.Content;
import com.qihoo.wargame.uimodule.main.community.bean.UserX;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

/**
 * Adapter for post search results.
 *
 * 帖子搜索适配器
 */
public final class PostSearchAdapter extends BaseListAdapter<BeanPost> {
    public final Context mContext;
    public final String initialSearchWords;
    /**
     * Read by every bind. It starts equal to initialSearchWords and is overwritten by
     * refreshResults and setSearchWords.
     */
    public String searchWords;

    public PostSearchAdapter(@NotNull Context mContext, @NotNull String initialSearchWords) {
        super(mContext);
        this.mContext = mContext;
        this.initialSearchWords = initialSearchWords;
        this.searchWords = initialSearchWords;
    }

    @NotNull
    @Override
    public BaseViewHolder<BeanPost> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_search_post_layout, parent, false);
        return new PostViewHolder(this.mContext, view);
    }

    /**
     * The words are stored before replaceItems so that any rows bound for the new items highlight
     * with the new words rather than the old ones. A null results list is passed straight to
     * replaceItems.
     */
    public final void refreshResults(@NotNull String searchWords, @Nullable ArrayList<BeanPost> results) {
        this.searchWords = searchWords;
        replaceItems(results);
    }

    public final class PostViewHolder extends BaseViewHolder<BeanPost> {
        public final TextView titleView;
        public final TextView contentView;
        public final TextView readCountView;
        public final TextView circleNameView;
        public final TextView timeView;

        public PostViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title_name);
            this.contentView = (TextView) itemView.findViewById(R.id.tv_content);
            this.readCountView = (TextView) itemView.findViewById(R.id.tv_read_count);
            this.circleNameView = (TextView) itemView.findViewById(R.id.tv_circle_name);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }

        @Override
        @SuppressLint({"SetTextI18n"})
        public void bind(@NotNull BeanPost item, int position) {
            Context context;
            Content content;
            String text;
            // The listener is replaced on every bind so a recycled row opens the post it currently
            // shows. The URL template has its XXX marker replaced by the thread id (empty when the
            // id is null) and its YYY marker removed before decodeUrl runs.
            this.itemView.setOnClickListener(view -> {
                String openCommunityDetail = ApiConfig.COMMUNITY_POST_DETAIL;
                String threadId = item.getThreadId();
                String decodeUrl = AppUtils.decodeUrl(StringsKt.replace(StringsKt.replace(openCommunityDetail, "XXX", threadId == null ? "" : threadId, false), "YYY", "", false));
                AppRouter.openFullScreenWebView(PostSearchAdapter.this.mContext, decodeUrl);
            });
            // An exception in content or title binding is only logged. The read count, nickname
            // and time below sit outside the try, so they are still set.
            try {
                Logger.logDebug("SearchPostAdapter", "mWords--" + PostSearchAdapter.this.searchWords);
                context = PostSearchAdapter.this.mContext;
                content = item.getContent();
                Spanned spanned;
                // Content text is parsed as HTML with flag 0. With no content or no text, null is
                // handed to HighlightSpannable.create instead.
                if (content != null && (text = content.getText()) != null) {
                    spanned = AppContextProvider.INSTANCE.fromHtml(text, 0);
                } else {
                    spanned = null;
                }
                HighlightSpannable highlightSpannable1 = HighlightSpannable.create(context, spanned);
                highlightSpannable1.highlight(PostSearchAdapter.this.searchWords).colorize(R.color.color_0075FF);
                TextView textView = this.contentView;
                if (textView != null) {
                    textView.setText(highlightSpannable1);
                }
                CharSequence title = item.getTitle();
                // A null or empty title hides the title view. A non-empty one makes it visible
                // again, which a recycled row needs after an earlier bind hid it.
                if (title == null || title.length() == 0) {
                    TextView textView2 = this.titleView;
                    if (textView2 != null) {
                        ViewExtensionsKt.setGone(textView2);
                    }
                } else {
                    TextView textView3 = this.titleView;
                    if (textView3 != null) {
                        ViewExtensionsKt.setVisible(textView3);
                    }
                    HighlightSpannable highlightSpannable2 = HighlightSpannable.create(PostSearchAdapter.this.mContext, item.getTitle());
                    highlightSpannable2.highlight(PostSearchAdapter.this.searchWords).colorize(R.color.color_0075FF);
                    TextView textView4 = this.titleView;
                    if (textView4 != null) {
                        textView4.setText(highlightSpannable2);
                    }
                }
            } catch (Exception e) {
                Logger.logDebug("SearchPostAdapter", "titleStart--" + e.getMessage());
            }

            TextView textView5 = this.readCountView;
            if (textView5 != null) {
                textView5.setText(item.getViewCount() + "阅读");
            }
            TextView textView6 = this.circleNameView;
            if (textView6 != null) {
                UserX user = item.getUser();
                // A post with no user passes null, which TextView shows as empty text.
                textView6.setText(user != null ? user.getNickname() : null);
            }
            TextView textView7 = this.timeView;
            if (textView7 != null) {
                textView7.setText(item.getDiffTime());
            }
        }
    }

    /**
     * Changes the words used by later binds only. Rows already on screen keep their old highlight
     * until they are bound again.
     */
    public final void setSearchWords(@NotNull String edittextContent) {
        this.searchWords = edittextContent;
    }
}
