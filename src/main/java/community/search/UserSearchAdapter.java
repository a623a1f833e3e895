/*
 * Shows user search results. Each row has the nickname with the search words highlighted, an
 * avatar, a server label chosen by the user's scope, and a level icon that appears only for level
 * 5. As in the other search adapters, the adapter-wide searchWords is replaced by refreshResults
 * or setSearchWords and read by every bind. Because holders are reused across users, bind
 * explicitly shows or hides each optional view instead of relying on its previous state. Tapping a
 * row opens the user's battle info, keyed by account id.
 */
package community.search;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.highlight.HighlightSpannable;
import app.route.ListUtils;
import app.router.AppRouter;
import app.tabs.ViewExtensionsKt;

import base.BaseListAdapter;
import base.BaseViewHolder;

import com.lihang.ShadowLayout;
import com.qihoo.wargame.uimodule.main.community.bean.BeanUser;
import com.qihoo.wargame.uimodule.main.community.bean.Settings;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adapter for user search results.
 *
 * 用户数据适配器
 */
public final class UserSearchAdapter extends BaseListAdapter<BeanUser> {
    public final Context mContext;
    public final String initialSearchWords;
    /**
     * Read by each bind and changed only through refreshResults and setSearchWords.
     */
    public String searchWords;


    public UserSearchAdapter(@NotNull Context mContext, @NotNull String initialSearchWords) {
        super(mContext);
        this.mContext = mContext;
        this.initialSearchWords = initialSearchWords;
        this.searchWords = initialSearchWords;
    }

    @NotNull
    @Override
    public BaseViewHolder<BeanUser> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_search_user_layout, parent, false);
        return new UserViewHolder(this.mContext, view);
    }

    /**
     * The words go in before replaceItems so that rows bound for the new results highlight with
     * them.
     */
    public final void refreshResults(@NotNull String searchWords, @Nullable ArrayList<BeanUser> results) {
        this.searchWords = searchWords;
        replaceItems(results);
    }

    public final class UserViewHolder extends BaseViewHolder<BeanUser> {
        public final ImageView avatarView;

        public final ImageView levelIconView;

        public final TextView circleNameView;

        public final TextView circleDesView;

        public final TextView nationalServiceView;

        public final ShadowLayout shadowLayout;

        public UserViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            View findViewById = itemView.findViewById(R.id.iv_circle);
            this.avatarView = (ImageView) findViewById;
            this.levelIconView = (ImageView) itemView.findViewById(R.id.level_icon);
            this.circleNameView = (TextView) itemView.findViewById(R.id.tv_circle_name);
            this.circleDesView = (TextView) itemView.findViewById(R.id.tv_circle_des);
            this.nationalServiceView = (TextView) itemView.findViewById(R.id.tv_national_service);
            // This is the shadow wrapper whose color bind switches to match the server label.
            this.shadowLayout = (ShadowLayout) itemView.findViewById(R.id.mShadowLayout);
        }

        @Override
        public void bind(@NotNull BeanUser item, int position) {
            // Scope chooses the server label. Null, or any value other than 0 or 1, hides it. A
            // scope of 1 shows 亚服 and a scope of 0 shows 国服, each with its own shadow color.
            Integer scope = item.getScope();
            if (scope == null) {
                TextView textView3 = this.nationalServiceView;
                if (textView3 != null) {
                    ViewExtensionsKt.setGone(textView3);
                }
            } else {
                scope = item.getScope();
                // Inside this branch i stays 1 only when scope is 0. For example, scope 2 fails
                // both checks, i becomes 0 and the label is hidden.
                int i = 1;
                if (scope == null || scope.intValue() != 1) {
                    if (scope == null || scope.intValue() != 0) {
                        i = 0;
                    }
                    if (i != 0) {
                        TextView textView4 = this.nationalServiceView;
                        if (textView4 != null) {
                            ViewExtensionsKt.setVisible(textView4);
                        }
                        TextView textView5 = this.nationalServiceView;
                        if (textView5 != null) {
                            textView5.setText("国服");
                        }
                        ShadowLayout shadowLayout = this.shadowLayout;
                        if (shadowLayout != null) {
                            shadowLayout.setShadowColor(Color.parseColor("#4D1C2542"));
                        }
                    } else {
                        TextView textView6 = this.nationalServiceView;
                        if (textView6 != null) {
                            ViewExtensionsKt.setGone(textView6);
                        }
                    }
                } else {
                    TextView textView7 = this.nationalServiceView;
                    if (textView7 != null) {
                        ViewExtensionsKt.setVisible(textView7);
                    }
                    TextView textView8 = this.nationalServiceView;
                    if (textView8 != null) {
                        textView8.setText("亚服");
                    }
                    ShadowLayout shadowLayout2 = this.shadowLayout;
                    if (shadowLayout2 != null) {
                        shadowLayout2.setShadowColor(Color.parseColor("#FFC7BBC0"));
                    }
                }
            }
            // The account id is put into the map in its String.valueOf form under the key
            // accountId, the only entry passed to openBattleInfo from here.
            this.itemView.setOnClickListener(view -> {
                Map<String, String> map = new HashMap<>();
                map.put("accountId", String.valueOf(item.getAccount_id()));
                AppRouter.openBattleInfo(UserSearchAdapter.this.mContext, map);
            });
            // The nickname is highlighted against the words current at this bind.
            HighlightSpannable highlightSpannable = HighlightSpannable.create(UserSearchAdapter.this.mContext, item.getNickname());
            highlightSpannable.highlight(UserSearchAdapter.this.searchWords).colorize(R.color.color_0075FF);
            TextView textView9 = this.circleNameView;
            if (textView9 != null) {
                textView9.setText(highlightSpannable);
            }
            Settings settings = item.getSettings();
            CharSequence faceUrl = settings != null ? settings.getFace_url() : null;
            // Only a non-empty face URL is loaded. A missing settings object, a null URL or an
            // empty URL all fall back to the default avatar, which also replaces any image left
            // over from a recycled row.
            if (faceUrl != null && faceUrl.length() != 0) {
                SmartImageLoader imageLoader = SmartImageLoader.getInstance();
                ImageView imageView2 = this.avatarView;
                Settings settings2 = item.getSettings();
                imageLoader.load(imageView2, settings2 != null ? settings2.getFace_url() : null, -1, -1);
            } else {
                this.avatarView.setImageResource(R.drawable.me_default_avatar_icon);
            }

            Settings settings3 = item.getSettings();
            List<String> tagList = settings3 != null ? settings3.getTags() : null;
            // The first tag holds the user's level; "0" when there are no tags
            String level = "0";
            // A null or empty tag list leaves level at "0", and so does a null or empty first tag.
            // Only a non-empty first tag replaces it.
            if (!ListUtils.isEmpty(tagList)) {
                String levelStr;
                if (tagList == null || (levelStr = tagList.get(0)) == null) {
                    levelStr = "";
                }
                if (!TextUtils.isEmpty(levelStr)) {
                    level = levelStr;
                }
            }
            // Only the exact string "5" shows the level icon. Any other level, such as "4" or "0",
            // hides it.
            if ("5".equals(level)) {
                ImageView imageView3 = this.levelIconView;
                if (imageView3 != null) {
                    ViewExtensionsKt.setVisible(imageView3);
                }
                ImageView imageView4 = this.levelIconView;
                if (imageView4 != null) {
                    imageView4.setImageResource(R.drawable.comment_level_icon_5);
                }
            } else {
                ImageView imageView5 = this.levelIconView;
                if (imageView5 != null) {
                    ViewExtensionsKt.setGone(imageView5);
                }
            }
        }
    }

    /**
     * Only later binds see the new words. The call triggers no rebind itself.
     */
    public final void setSearchWords(@NotNull String edittextContent) {
        this.searchWords = edittextContent;
    }
}
