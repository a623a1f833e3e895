/*
 * Finishes a comment once its content is assembled. Null content reports null to the result
 * callback. When the input bean asks for a JS submit, game data is set according to whether the
 * controller holds battle data, the content is posted as a sticky event, and a success object is
 * returned; otherwise the comment view model submits it with the controller's battle data, the
 * bean and the result callback. Checked exceptions thrown along the way are rethrown unwrapped.
 */
package community.post;

import app.livedata.StickyEventRegistry;
import app.view.ResultCallback;

import com.qihoo.wargame.uimodule.main.community.bean.BeanBattle30D;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityInputContent;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 发布评论
 */
public final class SubmitContentCallback extends Lambda implements Function1 {
    /**
     * May be null; a null bean takes the view-model path.
     */
    public final SubmitCommunityCommentBean bean;
    public final PostCommentController controller;
    public final ResultCallback<JSONObject> onFinishListener;

    public final void submitContent(@Nullable BeanCommunityInputContent content) {
        try {
            if (content != null) {
                // isJsSubmit is compared with true, so a null value counts as false.
                if (this.bean != null ? Intrinsics.areEqual(this.bean.isJsSubmit(), true) : false) {
                    if (this.controller.getExtraInfo() != null
                            && this.controller.getExtraInfo().getBattleData() != null) {
                        // Only the presence of battle data is passed on: BeanBattle30D("1") marks
                        // it and null marks its absence; the battle data itself is not copied.
                        content.setGamedata(new BeanBattle30D("1"));
                    } else {
                        content.setGamedata(null);
                    }

                    StickyEventRegistry.INSTANCE.getOrCreateEvent("event_community_submit_comment_success").postValue(content);
                    JSONObject jsonObject = new JSONObject();
                    // put can throw the checked JSONException, which the catch below rethrows
                    // unchanged.
                    jsonObject.put("success", "success");
                    this.onFinishListener.onResult(jsonObject);
                } else {
                    BeanMoreExtraInfo extraInfo = this.controller.getExtraInfo();
                    // Battle data may be null; the view model gets the controller's value at
                    // submit time, not at callback creation.
                    this.controller.getUserViewModel().submitCommentInfo(extraInfo != null ? extraInfo.getBattleData() : null,
                            content,
                            this.bean,
                            this.onFinishListener);
                }
            } else {
                // Null content means the upload returned no list; the caller still gets one
                // result, null.
                this.onFinishListener.onResult(null);
            }
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw is never reached; it only lets the block end in
            // a throw.
            throw rethrow(thrown);
        }

    }

    public SubmitContentCallback(SubmitCommunityCommentBean bean, PostCommentController controller,
                          ResultCallback<JSONObject> onFinishListener) {
        // Arity 1 matches Function1.
        super(1);
        this.bean = bean;
        this.controller = controller;
        this.onFinishListener = onFinishListener;
    }

    @Override
    public Object invoke(Object o) {
        // Unchecked cast: anything other than content or null throws ClassCastException.
        this.submitContent((BeanCommunityInputContent) o);
        return Unit.INSTANCE;
    }

    // 不包装地重新抛出受检异常（如 JSONException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure turns the cast into a no-op at runtime, so a checked exception passes
        // through without a throws clause.
        throw (T) thrown;
    }
}
