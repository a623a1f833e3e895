/*
 * Serializes a new post into a JSON string. The post holds the title and content, the category ID
 * of the chosen circle, an optional image block built from uploaded image IDs, and at most one
 * extra block picked by the extra info's type. Everything is nested as BeanSubmitPost, then
 * PublishContent, then its ExtraInfo indexes, and GsonUtil turns it into text. The builder holds
 * no state and is used through its single INSTANCE.
 */
package app.publish;

import com.qihoo.wargame.uimodule.main.community.bean.BeanBattle;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanClan;
import com.qihoo.wargame.uimodule.main.community.bean.BeanImage;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanSubmitPost;
import com.qihoo.wargame.uimodule.main.community.bean.BeanVote;
import com.qihoo.wargame.uimodule.main.community.bean.PublishContent;
import com.qihoo.wargame.uimodule.main.community.bean.SingleGameData;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.route.GsonUtil;
import app.route.ListUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PostJsonBuilder {

    /**
     * Created once in the static initializer.
     */
    @NotNull public static final PostJsonBuilder INSTANCE;

    /**
     * moreExtraInfo may be null; then no category ID and no vote, arena, battle or clan block is
     * set, and only the title, content and images remain.
     */
    @NotNull public final String buildPostJson(@NotNull String titleStr, @NotNull String contentStr,
            @NotNull ArrayList<String> imageIds, @Nullable BeanMoreExtraInfo moreExtraInfo) {
        Intrinsics.checkNotNullParameter(titleStr, "titleStr");
        Intrinsics.checkNotNullParameter(contentStr, "contentStr");
        Intrinsics.checkNotNullParameter(imageIds, "imageIds");
        BeanCirCleInfo beanCirCleInfo;
        String categoryId =
                moreExtraInfo != null && (beanCirCleInfo = moreExtraInfo.getBeanCirCleInfo()) != null ? beanCirCleInfo.getCategoryId() : null;
        BeanSubmitPost beanSubmitPost = new BeanSubmitPost(categoryId, null, titleStr);
        PublishContent publishContent = new PublishContent(null, contentStr);
        PublishContent.ExtraInfo tExtraInfo =
                new PublishContent.ExtraInfo();
        // An empty ID list adds no image block at all, not an empty one.
        if (!ListUtils.isEmpty(imageIds)) {
            BeanImage.Body body = new BeanImage.Body(imageIds);
            BeanImage beanImage = new BeanImage(body, "image");
            tExtraInfo.setImage(beanImage);
        }
        BeanVote voteInfoData = moreExtraInfo != null ? moreExtraInfo.getVoteInfoData() : null;
        if (moreExtraInfo != null) {
            moreExtraInfo.getClanInfoData();
        }
        if (moreExtraInfo != null) {
            moreExtraInfo.getBattleData();
        }
        SingleGameData singleGameData = moreExtraInfo != null ? moreExtraInfo.getSingleGameData() : null;
        String type = moreExtraInfo != null ? moreExtraInfo.getMoreInfoType() : null;
        // Adds at most one extra block, chosen by type; a null type or any other value adds none.
        // Example: type "vote" copies the vote data as it is, even when that data is null.
        if (type != null) {
            switch (type) {
                case "singleGame": {
                    SingleGameData.Body gameBody;
                    // String.valueOf turns a missing arena ID into the text "null", which is what
                    // gets stored.
                    String arenaId = singleGameData != null && (gameBody = singleGameData.getBody()) != null ? gameBody.getArenaId() : null;
                    SingleGameData.Body body2 = new SingleGameData.Body();
                    body2.setArenaId(String.valueOf(arenaId));
                    SingleGameData arenaData = new SingleGameData(body2, "arenadata");
                    tExtraInfo.setArenadata(arenaData);
                    break;
                }
                case "battle": {
                    // Battle and clan each add a fresh default object, so only whether the block
                    // is present depends on the extra info.
                    BeanBattle battleData2 = new BeanBattle();
                    tExtraInfo.setBattledata30d(battleData2);
                    break;
                }
                case "clan": {
                    BeanClan beanClan = new BeanClan();
                    tExtraInfo.setClandata(beanClan);
                    break;
                }
                case "vote":
                    tExtraInfo.setVote(voteInfoData);
                    break;
                default:
                    break;
            }
        }
        publishContent.setIndexes(tExtraInfo);
        beanSubmitPost.setContent(publishContent);
        // The Kotlin null check throws if GsonUtil returns null, so callers always get a non-null
        // string.
        String json = GsonUtil.toJsonString(beanSubmitPost);
        Intrinsics.checkNotNullExpressionValue(json, "GsonString(beanSubmitPost)");
        return json;
    }

    static {
        PostJsonBuilder instance = new PostJsonBuilder();
        INSTANCE = instance;
    }
}
