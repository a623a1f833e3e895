/*
 * Coordinates posting a comment from one activity: it lazily obtains the view models, loads
 * posting permissions and battle data through LiveData observers, styles mentions in the input
 * field, and uploads images before passing content on. submitComment calls uploadImagesThenSubmit,
 * which builds the content at once when no local images remain, or starts an upload and waits on
 * the image list state for ImageUploadCallback to build it. SubmitContentCallback then posts the
 * content as an event or submits it through the comment view model. extraInfo is state shared
 * along that path and decides whether battle data goes with the comment.
 */
package community.post;

import android.text.Editable;
import android.text.Spannable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;

import app.comment.input.CommentInputViewModel;
import app.exception.ServerException;
import app.livedata.NewResponseObserver;
import app.publish.PublishPostViewModel;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.view.ResultCallback;
import app.widget.LoadingDialogManager;
import app.widget.ToastUtils;
import textwatch.SimpleTextWatcher;

import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattle30D;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityInputContent;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Lazy;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import span.HashtagSpan;
import span.MentionSpanUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 发布评论的控制层
 */
public final class PostCommentController {

    /**
     * Its battle data short-circuits loadBattleInfo and, on the JS path, decides whether content
     * gets game data; this class only reads it, so that data has to be set from outside.
     */
    @Nullable
    public BeanMoreExtraInfo extraInfo;

    /**
     * Each Lazy resolves its view model on the first getValue, from the activity's store with its
     * default factory.
     */
    @NotNull
    public final Lazy userViewModel;
    /**
     * battleViewModel and permissionViewModel ask the same store for the same class, so both yield
     * the same PublishPostViewModel instance.
     */
    @NotNull
    public final Lazy battleViewModel;
    @NotNull
    public final Lazy permissionViewModel;

    /*at人对象的集合*/
    @NotNull
    public Map<Regex, ? extends Function1<? super MatchResult, ? extends Object>> mentionStyles;
    /**
     * Lifecycle owner of the image-list observer and host of the loading dialog; observers added
     * with it end when it is destroyed.
     */
    @NotNull
    public AppCompatActivity activity;

    public PostCommentController(@NotNull AppCompatActivity activity) {
        this.activity = activity;
        // Starts non-null, so the null checks below only matter if a caller replaces it with null.
        extraInfo = new BeanMoreExtraInfo();
        final AppCompatActivity hostActivity = activity;
        // No lookup happens here; the providers read the activity's store and factory on the first
        // getValue, which has to come after the activity is attached to its application.
        userViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(CommentInputViewModel.class),
                new CommentViewModelStoreProvider(hostActivity), new CommentViewModelFactoryProvider(hostActivity));
        battleViewModel =  new ViewModelLazy(Reflection.getOrCreateKotlinClass(PublishPostViewModel.class),
                new BattleViewModelStoreProvider(hostActivity), new BattleViewModelFactoryProvider(hostActivity));
        permissionViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(PublishPostViewModel.class),
                new PermissionViewModelStoreProvider(hostActivity), new PermissionViewModelFactoryProvider(hostActivity));
        // Empty until setMentionKeyword runs, so the text watcher applies no styles before then.
        mentionStyles = MapsKt.emptyMap();
    }

    @Nullable
    public final BeanMoreExtraInfo getExtraInfo() {
        return extraInfo;
    }

    /**
     * 获取评论的权限
     */
    public final void loadPermissions(@NotNull LifecycleOwner lifecycleOwner, @NotNull final Function1<? super ArrayList<BeanPermissions>, Unit> callback) {
        // The request always starts. An observer is attached only when the flow has none yet, so
        // a later call gets no callback from here.
        getPermissionViewModel().getOperatePermission();
        // A second PermissionsCallback would run both callbacks on each response; this check
        // prevents that, but the first callback and lifecycleOwner stay in use until that owner is
        // destroyed.
        if (!getPermissionViewModel().getOperatePermissionFlow().hasObservers()) {
            getPermissionViewModel().getOperatePermissionFlow()
                    .observe(lifecycleOwner, new PermissionsCallback(
                            callback));  //获取发布评论的权限
        }
    }


    /**
     * 获取战斗数据，已有时直接返回
     */
    public final void loadBattleInfo(@NotNull LifecycleOwner lifecycleOwner, @NotNull final Function1<? super BeanBattleInfo, Unit> onSuccess) {
        // Cached path: the callback runs at once, with no request and no loading-dialog dismissal.
        if (extraInfo != null && extraInfo.getBattleData() != null) {
            onSuccess.invoke(extraInfo.getBattleData());
        } else {
            // The request starts on each uncached call, while the observer is attached only once,
            // so later calls are answered through the first onSuccess passed in.
            getBattleViewModel().getBattleDataInfo();
            if (!getBattleViewModel().getBattleInfoFlow().hasObservers()) {
                getBattleViewModel().getBattleInfoFlow().observe(lifecycleOwner, new NewResponseObserver<BeanBattleInfo>() {
                    @Override
                    public void onError(int code, @Nullable String error) {
                        super.onError(code, error);
                        // The dialog is dismissed on every outcome but not shown in this class.
                        LoadingDialogManager.dismissLoading(activity);
                        ToastUtils.showToast(error == null ? AppUtils.getStringById(
                                R.string.yangxi_netmsg) : error);
                        // Failure reaches onSuccess as null, so callers can tell failure from data
                        // only by null.
                        onSuccess.invoke(null);
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        LoadingDialogManager.dismissLoading(activity);
                        ToastUtils.showToast("暂未获取到战斗数据,先去战斗一场吧");
                        Logger.logDebug("123", "有数据.....onDataEmpty");
                        onSuccess.invoke(null);
                    }

                    @Override
                    public void onException(@Nullable ServerException e) {
                        super.onException(e);
                        LoadingDialogManager.dismissLoading(activity);
                        ToastUtils.showToast(AppUtils.getStringById(
                                R.string.yangxi_netmsg));
                        onSuccess.invoke(null);
                    }

                    @Override
                    public void onSuccess(@Nullable BeanBattleInfo data) {
                        super.onSuccess(data);
                        LoadingDialogManager.dismissLoading(activity);
                        if (data != null) {
                            Logger.logDebug("123", "有数据....." + data);
                            // Counts as no data only when fights, winRate and wn8 are all null or
                            // empty; example: fights "", winRate null, wn8 "1200" is passed on as
                            // data.
                            if ((data.getFights() == null || data.getFights().length() == 0)
                                    && (data.getWinRate() == null || data.getWinRate().length() == 0)
                                    && (data.getWn8() == null || data.getWn8().length() == 0)) {
                                ToastUtils.showToast("暂未获取到战斗数据,先去战斗一场吧");
                                onSuccess.invoke(null);
                            } else {
                                onSuccess.invoke(data);
                            }
                        } else {
                            Logger.logDebug("123", "没有数据.data==null...." + data);
                            onSuccess.invoke(null);
                        }
                    }
                });
            }
        }
    }


    public final PublishPostViewModel getBattleViewModel() {
        // The cast is needed because the Lazy fields are raw; the first call creates or fetches
        // the view model.
        return (PublishPostViewModel) battleViewModel.getValue();
    }


    public final PublishPostViewModel getPermissionViewModel() {
        // Returns the same instance as getBattleViewModel, with a separate permission flow.
        return (PublishPostViewModel) permissionViewModel.getValue();
    }


    public final  CommentInputViewModel getUserViewModel() {
        // First call creates or fetches the comment input model in the activity's store.
        return (CommentInputViewModel) userViewModel.getValue();
    }


    public final void setMentionKeyword(@Nullable String mentionKeyword) {
        // A null or empty keyword keeps the previous styles rather than clearing them.
        if (mentionKeyword == null || mentionKeyword.length() == 0) {
            return;
        }
        // Replaces the whole map with one entry. The keyword is escaped so characters such as '.'
        // match literally, and one whitespace must follow; example: keyword Tom matches "@Tom "
        // but not "@Tomas" or "@Tom" at the very end of the text.
        mentionStyles = MapsKt.mapOf(TuplesKt.to(
                new Regex("@" + Regex.Companion.escape(mentionKeyword) + "\\s"),
                MentionStyleProvider.INSTANCE)); /*设置艾特的颜色*/
    }


    public final void addMentionHighlighter(@Nullable final TIMMentionEditText timMentionEditText) {
        if (timMentionEditText != null) {
            // Each call adds another watcher and none is removed here, so calling twice on one
            // field applies the styles twice per edit.
            timMentionEditText.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void handleText(@NotNull Editable s) {
                    // mentionStyles is read on each edit, so a keyword set later takes effect at
                    // the next change.
                    for (Map.Entry entry : mentionStyles.entrySet()) {
                        MentionSpanUtils.applySpans(s, (Regex) entry.getKey(),
                                false, 0, (Function1) entry.getValue()); /*设置@这个字段已经人名的颜色*/
                    }
                }

                @Override
                public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
                    // Every HashtagSpan in the whole text is removed, so no stale styling stays
                    // where a mention no longer matches; handleText re-applies spans for patterns
                    // that still match.
                    int end = s.length();
                    // A plain CharSequence carries no spans, so there is nothing to remove.
                    if (s instanceof Spannable) {
                        Spannable spannable = (Spannable) s;
                        Object[] spans = spannable.getSpans(0, end, HashtagSpan.class); /*移除@人名的样式*/

                        for (Object span : spans) {
                            spannable.removeSpan(span);
                        }

                    }
                }
            });
        }
    }


    /**
     * 上传评论里面的所有图片
     */
    public final void uploadImagesThenSubmit(String expression, EditPhotoLayout imagesLayout, final Function1<? super BeanCommunityInputContent, Unit> callback) {
        // Empty text returns without calling back, so the caller gets no result at all, not even
        // null.
        if (expression == null || expression.length() == 0) {
            return;
        }
        // Drops the observer of an earlier upload before starting a new one.
        if (getUserViewModel().getImageListState().hasObservers()) {
            // removeObservers with the activity removes every observer the activity added to this
            // state, not only earlier upload callbacks.
            getUserViewModel().getImageListState().removeObservers(activity);
        }
        // Which path runs depends only on whether getLocalImage returns a non-empty list.
        final ArrayList it = imagesLayout != null ? imagesLayout.getLocalImage() : null;
        if (ListUtils.isEmpty(it)) {
            Logger.logDebug("PostCommentEditActivity", "uploadImage: 没有需要上传的图片");
            /*不需要上传图片*/
            String imageIds = imagesLayout != null ? imagesLayout.getImageIDs() : null;
            ArrayList imageData = imagesLayout != null ? imagesLayout.getImageData() : null;
            BeanCommunityInputContent content =
                    new BeanCommunityInputContent(expression, imageIds, new BeanBattle30D("1"), "", imageData);  //第二个参数是图片的id集合
            callback.invoke(content);
        } else {
            Logger.logDebug("PostCommentEditActivity", "upLoadImage: 上传之前图片的集合"
                    + (imagesLayout != null ? imagesLayout.getImageData() : null));

            if (it != null) {
                // The upload starts before the observer below is attached; LiveData also hands a
                // newly attached observer any value the state already holds.
                getUserViewModel().uploadEachImage(it);  //图片上传
            }
            // Captures this call's layout and text; as a Function1 it can take the raw state value
            // from the lambda below.
            final Function1 uploadCallback = new ImageUploadCallback(imagesLayout, expression, callback);
            // Bound to the activity, so delivery happens only while it is at least started, and
            // the observer stays until the next upload call or the activity's destruction removes
            // it.
            getUserViewModel().getImageListState().observe(activity, o -> uploadCallback.invoke(o));
        }
    }

    /**
     * 先上传图片，再发布评论
     */
    public final void submitComment(@Nullable String commentText, @Nullable EditPhotoLayout layout, @Nullable SubmitCommunityCommentBean inputParams, @NotNull ResultCallback<JSONObject> callback) {
        // The content, or null when the upload returns no list, goes to SubmitContentCallback,
        // which reports through callback; with empty commentText callback is never called.
        uploadImagesThenSubmit(commentText, layout, new SubmitContentCallback(inputParams,
                this, callback));
    }

}
