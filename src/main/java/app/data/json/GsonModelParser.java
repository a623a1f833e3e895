/*
 * Turns JSON strings into model objects through the shared Gson instance on SdkInfo, with one
 * static method per target type. Every method returns null for null or empty input and for any
 * exception thrown while parsing, so a caller needs only a null check. parseCommentItem is the one
 * method that does more: it parses a wrapper type and returns the object held in its data field.
 */
package app.data.json;

import android.text.TextUtils;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.bean.VBattleWikiMainData;
import com.qihoo.wargame.sysinit.selfupgrade.UpgradeContentModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigContentModel;
import com.qihoo.wargame.uimodule.comment.CommentBean;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.comment.CommentSubParentBean;
import com.qihoo.wargame.uimodule.main.wiki.SieveMainData;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankRatingScoreModel;
import com.qihoo.wargame.usercenter.bean.MeData;

import app.route.SdkInfo;

import org.jetbrains.annotations.Nullable;

/**
 * All methods are stateless, so they can be called from any thread that may use the shared Gson
 * instance.
 */
public class GsonModelParser {

    @Nullable
    public static UpgradeContentModel parseUpgrade(@Nullable String json) {
        // TextUtils.isEmpty covers both null and "". A whitespace-only string passes this check,
        // so a non-empty input can still produce null from Gson itself.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON or a type mismatch throws inside fromJson. The catch turns that failure
        // into null instead of letting it reach the caller.
        try {
            return SdkInfo.gson.fromJson(json, UpgradeContentModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static SieveMainData parseSieve(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return SdkInfo.gson.fromJson(json, SieveMainData.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static CommentItemBean parseCommentItem(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The JSON is an envelope. If Gson yields no object, reading parent.data throws, and
            // the catch below returns null.
            CommentSubParentBean parent = SdkInfo.gson.fromJson(json, CommentSubParentBean.class);
            return parent.data;
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static CommentBean parseComment(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return SdkInfo.gson.fromJson(json, CommentBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static SysConfigContentModel parseSysConfig(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return SdkInfo.gson.fromJson(json, SysConfigContentModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static TankRatingScoreModel parseTankRating(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return SdkInfo.gson.fromJson(json, TankRatingScoreModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static MeData parseMeData(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return SdkInfo.gson.fromJson(json, MeData.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static VBattleWikiInfo parseBattleWikiInfo(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return SdkInfo.gson.fromJson(json, VBattleWikiInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static VBattleWikiMainData parseBattleWikiMainData(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return SdkInfo.gson.fromJson(json, VBattleWikiMainData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
