/*
 * Renders the archive-privacy panel: a fixed hint text with one part highlighted, plus the user's
 * avatar and display name. The constructor chain stores the context and calls initView, which
 * inflates the layout and sets the hint text once. The host can call setUserInfo afterwards
 * whenever user data arrives. Both methods reach child views through findViewCached, which keeps
 * each found view by its id.
 */
package com.qihoo.wargame.uimodule.main.me.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.highlight.HighlightSpannable;
import app.profile.MeUserInfoHelper;
import app.route.AppUtils;

import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.view.round.RoundedImageView;
import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MeArchivePrivacyView extends LinearLayout {

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Nullable
    public Context context;

    public MeArchivePrivacyView() {
        this(null);
    }

    public MeArchivePrivacyView(@Nullable Context mContext) {
        this(mContext, null);
    }

    public MeArchivePrivacyView(@Nullable Context mContext, @Nullable AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public MeArchivePrivacyView(@Nullable Context mContext, @Nullable AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        context = mContext;
        initView();
    }

    public final void initView() {

        LayoutInflater.from(context).inflate(R.layout.layout_me_archive_privacy_view, this, true);

        // The highlighted substring repeats part of the created text literally, so any edit to one
        // literal should be mirrored in the other.
        HighlightSpannable hs = HighlightSpannable.create(context, "登录战舰世界官网 https://game-portal.example \n进入\"玩家中心” → “搜索玩家”页面。");
        hs.highlight("https://game-portal.example").colorize(R.color.color_1677FF);

        TextView tv = (TextView) findViewCached(R.id.privacyHintText);
        if (tv != null) {
            tv.setText(hs);
        }
    }


    @SuppressLint("SetTextI18n")
    public final void setUserInfo(@Nullable MeData data) {
        //用户头像
        int w = AppUtils.dpToPx(44.0F);
        int h = AppUtils.dpToPx(44.0F);
        // data may be null and is passed unchanged to MeUserInfoHelper for both the avatar URL and
        // the display name, with no check here.
        SmartImageLoader.getInstance().loadRound((RoundedImageView) findViewCached(R.id.privacyAvatar),
                MeUserInfoHelper.getAvatarUrl(data), w, h, -1);
        //游戏昵称
        String nickName = MeUserInfoHelper.getDisplayName(data);
        TextView tvName = (TextView) findViewCached(R.id.privacyNickname);
        tvName.setText(nickName);

    }

    @Nullable
    public View findViewCached(int id) {
        // A cache hit skips findViewById; a miss searches the hierarchy and stores the view only
        // when one is found.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

}
