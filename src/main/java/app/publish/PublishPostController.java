/*
 * Drives a post-editing screen from a binding. It wires the title and content fields, photo
 * picking, an attachment panel (single game, clan, vote or battle) and the exit check. Network
 * work goes to a PublishPostViewModel that is obtained lazily for the activity. Each load or
 * submit call starts a view-model request. It then registers an observer on the matching flow only
 * if none is registered yet, so results keep going to the callback from the first call.
 * moreExtraInfo is the shared state: the permission callbacks store battle or clan data and a type
 * in it, later loads reuse the stored data, and showMoreInfoView replaces it and rebuilds the
 * panel from its type.
 */
package app.publish;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;
import com.qihoo.wargame.uimodule.main.community.bean.BeanVote;
import com.qihoo.wargame.uimodule.main.community.bean.SingleGameData;
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView;
import com.qihoo.wargame.uimodule.main.community.view.PublishBattleDataView;
import com.qihoo.wargame.uimodule.main.community.view.PublishClanDataView;
import com.qihoo.wargame.uimodule.main.community.view.PublishSingleGameView;
import com.qihoo.wargame.uimodule.main.community.view.PublishVoteView;
import com.qihoo.wargame.view.CornerRelativeLayout;
import com.qihoo.wg.wows.R;

import app.view.ResultCallback;
import app.livedata.NewResponseObserver;
import community.PermissionGridHelper;
import app.upload.ApiConfig;
import app.binding.CommentInputBindingBase;
import app.widget.CommonAlertDialog;
import app.widget.DialogUtils;
import app.widget.LoadingDialogManager;
import app.widget.ToastUtils;
import app.exception.ServerException;
import app.comment.input.PhotoPickHelper;
import com.effective.android.panel.PanelSwitchHelper;
import app.tabs.AppContextProvider;
import app.router.AppRouter;
import span.HashtagSpan;
import span.MentionSpanUtils;
import textwatch.SimpleTextWatcher;
import app.route.AppUtils;
import app.route.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import kotlin.Lazy;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class PublishPostController {
    /**
     * Host screen. It is used for views, dialogs, the loading indicator, routing and finish(), and
     * it is the lifecycle owner of the submit observer.
     */
    @NotNull
    public AppCompatActivity activity;
    /**
     * Every view lookup goes through this binding. When it is null, the view fields stay null and
     * most UI methods return without effect.
     */
    @Nullable
    public CommentInputBindingBase binding;
    @Nullable
    public TIMMentionEditText contentEditText;
    public int maxTitleLength;
    /**
     * Threshold compared in ContentMentionWatcher against the content length, where blank text
     * counts as 0. It defaults to 1.
     */
    public int minTextLength;

    /**
     * Starts as an empty BeanMoreExtraInfo and is replaced by showMoreInfoView, which may set it
     * to null. The delete handlers and loadBattleInfo/loadClanInfo read it each time rather than
     * keeping a copy.
     */
    @Nullable
    public BeanMoreExtraInfo moreExtraInfo;
    /**
     * Maps each pattern to the factory whose spans mark its matches. The content watcher reads it
     * on every edit, and updateMentionStyles replaces the whole map.
     */
    @NotNull
    public Map<Regex, ? extends Function1<? super MatchResult, ? extends Object>> mentionStyles;
    @Nullable
    public EditPhotoLayout photoLayout;
    @Nullable
    public TIMMentionEditText titleEditText;

    /**
     * Holds a ViewModelLazy. It is only read through getViewModel, which resolves it on first use.
     */
    @NotNull
    public final Lazy viewModel;

    public PublishPostController(@NotNull AppCompatActivity activity, @Nullable CommentInputBindingBase binding) {
        this.activity = activity;
        this.binding = binding;
        this.maxTitleLength = 40;
        this.minTextLength = 1;
        this.moreExtraInfo = new BeanMoreExtraInfo();
        // By default only topics are highlighted. In "hi #news# ok" the pattern matches "#news#",
        // but "##" never matches because at least one non-# character must sit between the marks.
        this.mentionStyles = MapsKt.mapOf(TuplesKt.to(new Regex("#[^#]+#"), HashtagStyleProvider.INSTANCE));
        // The views are read once here. A null binding leaves contentEditText, photoLayout and
        // titleEditText null for the controller's whole life.
        this.contentEditText = binding == null ? null : binding.commentDoingEdit;
        EditPhotoLayout editPhotoLayout = binding == null ? null : binding.layoutEditPhoto;
        this.photoLayout = editPhotoLayout;
        if (editPhotoLayout != null) {
            editPhotoLayout.setVerticalItemDecoration(false);
        }
        this.titleEditText = binding == null ? null : binding.postEditTitle;
        // Both the store provider and the factory provider take the activity, so every
        // getViewModel call returns the same activity-scoped instance.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(PublishPostViewModel.class), new ViewModelStoreProvider(activity), new ViewModelFactoryProvider(activity));
    }

    public static final EditPhotoLayout getPhotoLayout(PublishPostController publishPostController) {
        return publishPostController.photoLayout;
    }

    /**
     * Scrolling runs 600 ms later on the main handler, not at once. The Runnable calls the static
     * scrollToBottom with this controller.
     */
    public final void scrollToBottomDelayed() {
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                scrollToBottom(PublishPostController.this);
            }
        }, 600L);
    }

    /**
     * Opens the picker dialog through PhotoPickHelper. When media comes back, each item becomes a
     * BeanImage appended to photoLayout, and then resultCallback gets TRUE. A null media list adds
     * nothing but still reports TRUE.
     */
    public final void selectPhotos(@Nullable PanelSwitchHelper pickOptions, @Nullable final ResultCallback<Boolean> resultCallback) {
        final PhotoPickHelper companion = PhotoPickHelper.INSTANCE;
        final AppCompatActivity hostActivity = this.activity;
        final Function1<ArrayList<LocalMedia>, Unit> onPicked = new Function1<ArrayList<LocalMedia>, Unit>() {
            @Override
            public Unit invoke(ArrayList<LocalMedia> mediaList) {
                ArrayList<BeanImage> images = new ArrayList<>();
                if (mediaList != null) {
                    Iterator<LocalMedia> it = mediaList.iterator();
                    while (it.hasNext()) {
                        LocalMedia next = it.next();
                        // GIFs keep their original file, other images use the compressed copy
                        String realPath = Intrinsics.areEqual(next == null ? null : next.getMimeType(), "image/gif") ? next.getRealPath() : next != null ? next.getCompressPath() : null;
                        // Only the path and mime type come from the picked media. The other string
                        // fields are empty and the Boolean argument is TRUE. A null item yields a
                        // null path and a null mime type.
                        images.add(new BeanImage("", "", realPath, "", next != null ? next.getMimeType() : null, "", "", Boolean.TRUE, ""));
                    }
                }
                EditPhotoLayout photoLayout = getPhotoLayout(PublishPostController.this);
                if (photoLayout != null) {
                    photoLayout.addImages(images, null);
                }
                Logger.logDebug("PublishPostActivity", "layoutEditPhoto?.addImageData: ------------------");
                ResultCallback<Boolean> callback = resultCallback;
                if (callback != null) {
                    callback.onResultBack(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            }
        };
        companion.showSelectPhotoDialog(hostActivity, pickOptions, onPicked);
    }

    /**
     * Starts the submit request on every call. The observer is attached only on the first call, so
     * a later onSuccess is never registered and results still reach the callback given first. The
     * observer is bound to the activity, not to a passed owner.
     */
    public final void submitPublish(@NotNull String titleStr, @NotNull String contentStr, @NotNull ArrayList<String> imageIds, @Nullable BeanMoreExtraInfo info, @NotNull Function1<? super JSONObject, Unit> onSuccess) {
        getViewModel().submitPublishInfo(titleStr, contentStr, imageIds, info);
        if (getViewModel().getSubmitResultFlow().hasObservers()) {
            return;
        }
        final JsonResultCallback jsonResultCallback = new JsonResultCallback(onSuccess);
        // Each value emitted by the flow is forwarded through invokeCallback to the
        // JsonResultCallback wrapper around onSuccess.
        getViewModel().getSubmitResultFlow().observe(this.activity, it -> invokeCallback(jsonResultCallback, it));
    }

    /**
     * Battle data already stored in moreExtraInfo is handed back at once, with no request.
     * Otherwise it requests the data and, on the first call only, attaches an observer. That
     * observer dismisses the loading dialog and calls onSuccess with data, or with null after a
     * toast on any failure or empty result.
     */
    public final void loadBattleInfo(@NotNull final LifecycleOwner lifecycleOwner, @NotNull final Function1<? super BeanBattleInfo, Unit> onSuccess) {
        BeanBattleInfo beanBattleInfo;
        BeanMoreExtraInfo extraInfo = this.moreExtraInfo;
        // Amounts to "moreExtraInfo is non-null and holds battle data".
        if (((extraInfo == null || (beanBattleInfo = extraInfo.getBattleData()) == null) ? null : beanBattleInfo) != null) {
            BeanMoreExtraInfo extraInfo2 = this.moreExtraInfo;
            onSuccess.invoke(extraInfo2 == null ? null : extraInfo2.getBattleData());
            return;
        }
        getViewModel().getBattleDataInfo();
        if (getViewModel().getBattleInfoFlow().hasObservers()) {
            return;
        }
        getViewModel().getBattleInfoFlow().observe(lifecycleOwner, new NewResponseObserver<BeanBattleInfo>() {
            @Override
            public void onError(int code, @Nullable String errorMsg) {
                super.onError(code, errorMsg);
                LoadingDialogManager.dismissLoading(activity);
                ToastUtils.showToast(errorMsg == null ? AppUtils.getStringById(R.string.yangxi_netmsg) : errorMsg);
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
                ToastUtils.showToast(AppUtils.getStringById(R.string.yangxi_netmsg));
                onSuccess.invoke(null);
            }

            @Override
            public void onSuccess(@Nullable BeanBattleInfo data) {
                super.onSuccess(data);
                LoadingDialogManager.dismissLoading(activity);
                if (data != null) {
                    Logger.logDebug("123", "有数据....." + data);
                    // Data whose fights, win rate and wn8 are all null or empty counts as no
                    // battle data and yields null after a toast. One non-empty field is enough to
                    // deliver it. For example, fights "" with a non-empty winRate is passed on.
                    if (data.getFights() == null || data.getFights().length() == 0) {
                        if (data.getWinRate() == null || data.getWinRate().length() == 0) {
                            if (data.getWn8() == null || data.getWn8().length() == 0) {
                                ToastUtils.showToast("暂未获取到战斗数据,先去战斗一场吧");
                                onSuccess.invoke(null);
                                return;
                            }
                        }
                    }
                    onSuccess.invoke(data);
                    return;
                }
                Logger.logDebug("123", "没有数据.data==null...." + data);
                onSuccess.invoke(null);
            }
        });
    }

    /**
     * Uses the same pattern as loadBattleInfo: stored clan data is returned at once, otherwise a
     * request is made and the first call attaches the observer. Unlike the battle path, any
     * non-null clan data is delivered without checking its contents.
     */
    public final void loadClanInfo(@NotNull final LifecycleOwner lifecycleOwner, @NotNull final Function1<? super BeanClanInfo, Unit> onSuccess) {
        BeanClanInfo beanClanInfo;
        BeanMoreExtraInfo extraInfo = this.moreExtraInfo;
        if (((extraInfo == null || (beanClanInfo = extraInfo.getClanInfoData()) == null) ? null : beanClanInfo) != null) {
            BeanMoreExtraInfo extraInfo2 = this.moreExtraInfo;
            onSuccess.invoke(extraInfo2 == null ? null : extraInfo2.getClanInfoData());
            return;
        }
        getViewModel().getClanDataInfo();
        // The loading dialog is shown on every request, before the observer check. On later calls,
        // the observer from the first call is what dismisses it.
        LoadingDialogManager.showLoading(this.activity, false);
        if (getViewModel().getClanInfoFlow().hasObservers()) {
            return;
        }
        getViewModel().getClanInfoFlow().observe(lifecycleOwner, new NewResponseObserver<BeanClanInfo>() {
            @Override
            public void onError(int code, @Nullable String errorMsg) {
                super.onError(code, errorMsg);
                LoadingDialogManager.dismissLoading(activity);
                // The server message is shown as received, with no fallback text.
                ToastUtils.showToast(errorMsg);
                onSuccess.invoke(null);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                LoadingDialogManager.dismissLoading(activity);
                ToastUtils.showToast(AppUtils.getStringById(R.string.yangxi_netmsg));
                onSuccess.invoke(null);
            }

            @Override
            public void onSuccess(@Nullable BeanClanInfo data) {
                super.onSuccess(data);
                LoadingDialogManager.dismissLoading(activity);
                if (data != null) {
                    onSuccess.invoke(data);
                } else {
                    onSuccess.invoke(null);
                }
            }

            @Override
            public void onException(@Nullable ServerException e) {
                super.onException(e);
                LoadingDialogManager.dismissLoading(activity);
                String message;
                // Falls back to the yangxi_netmsg string when there is no exception or it has no
                // message.
                if (e == null || (message = e.getMessage()) == null) {
                    message = AppUtils.getStringById(R.string.yangxi_netmsg);
                }
                ToastUtils.showToast(message);
                onSuccess.invoke(null);
            }
        });
    }

    /**
     * Requests the permissions on every call. Only the first call attaches a PermissionsLoader, so
     * onSuccess from later calls is not used.
     */
    public final void loadOperatePermission(@NotNull LifecycleOwner lifecycleOwner, @NotNull Function1<? super ArrayList<BeanPermissions>, Unit> onSuccess) {
        getViewModel().getOperatePermission();
        if (getViewModel().getOperatePermissionFlow().hasObservers()) {
            return;
        }
        getViewModel().getOperatePermissionFlow().observe(lifecycleOwner, new PermissionsLoader(onSuccess));
    }

    /**
     * Adds three watchers: two on the content field (length/emoji, then highlight spans) and one
     * on the title that updates its counter. Each call adds another full set.
     */
    public final void initTextWatchers(@Nullable TextView textView) {
        final Ref.ObjectRef<String> beforeText = new Ref.ObjectRef<>();
        // Seeded with the empty string so the first comparison in ContentMentionWatcher has a
        // value before any beforeTextChanged has run.
        beforeText.element = "";
        TIMMentionEditText contentView = this.contentEditText;
        if (contentView != null) {
            contentView.addTextChangedListener(new ContentMentionWatcher(beforeText, textView, this));
        }
        TIMMentionEditText contentView2 = this.contentEditText;
        if (contentView2 != null) {
            contentView2.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void handleText(@NotNull Editable editable) {
                    // The map is read at each edit, so a later updateMentionStyles call takes
                    // effect on the next change.
                    Iterator it = mentionStyles.entrySet().iterator();
                    while (it.hasNext()) {
                        Object entry = it.next();
                        Regex regex = (Regex) ((Map.Entry) entry).getKey();
                        Function1<? super MatchResult, ? extends Object> styleFactory = (Function1) ((Map.Entry) entry).getValue();
                        // Every match of each pattern gets spans from that pattern's factory.
                        MentionSpanUtils.applySpans(editable, regex, false, 0, styleFactory);
                    }
                }

                @Override
                public void beforeTextChanged(@NotNull CharSequence charSequence, int start, int count, int after) {
                    int length = charSequence.length();
                    // Old highlight spans are dropped; handleText re-applies them after the change
                    if (charSequence instanceof Spannable) {
                        Spannable spannable = (Spannable) charSequence;
                        Object[] spans = spannable.getSpans(0, length, HashtagSpan.class);
                        for (Object span : spans) {
                            spannable.removeSpan(span);
                        }
                    }
                }
            });
        }
        CommentInputBindingBase currentBinding = this.binding;
        TIMMentionEditText titleView = currentBinding == null ? null : currentBinding.postEditTitle;
        if (titleView != null) {
            titleView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(@NotNull Editable editable) {
                    // The count is the raw length of the title, spaces included. For "abc" the
                    // publish_title_number template is filled with "3", and the result is parsed
                    // as HTML before display.
                    int length = editable.length();
                    String string = activity.getString(R.string.publish_title_number);
                    String format = String.format(string, Arrays.copyOf(new Object[]{String.valueOf(length)}, 1));
                    CommentInputBindingBase currentBinding2 = binding;
                    TextView textView = currentBinding2 == null ? null : currentBinding2.tvTitleNum;
                    if (textView == null) {
                        return;
                    }
                    textView.setText(AppContextProvider.INSTANCE.fromHtml(format, 0));
                }

                @Override
                public void beforeTextChanged(@NotNull CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(@NotNull CharSequence charSequence, int start, int before, int count) {
                }
            });
        }
    }

    /**
     * Replaces moreExtraInfo with the given object, clears the panel and builds one view chosen by
     * its moreInfoType. A null object or an unhandled type such as "aiTank" or "" leaves the panel
     * empty. If the binding or rlMoreLayout is null it returns before changing any state and never
     * calls back; otherwise resultCallback always gets TRUE.
     */
    public final void showMoreInfoView(@Nullable BeanMoreExtraInfo extraInfo, @NotNull ResultCallback<Boolean> resultCallback) {
        SingleGameData.Body body = null;
        BeanVote.Body body1 = null;
        CommentInputBindingBase currentBinding = this.binding;
        if (currentBinding == null) {
            return;
        }
        final CornerRelativeLayout cornerRelativeLayout = currentBinding.rlMoreLayout;
        if (cornerRelativeLayout == null) {
            return;
        }
        // Stored before the views are built. The delete handlers below read the field at click
        // time, so they reset whichever object is current then.
        this.moreExtraInfo = extraInfo;
        cornerRelativeLayout.removeAllViews();
        String moreInfoType = extraInfo == null ? null : extraInfo.getMoreInfoType();
        if (moreInfoType != null) {
            switch (moreInfoType) {
                case "singleGame": {
                    final PublishSingleGameView publishSingleGameView = new PublishSingleGameView(this.activity);
                    SingleGameData singleGameData = extraInfo.getSingleGameData();
                    // A missing SingleGameData binds null to the view.
                    publishSingleGameView.setData(singleGameData != null ? singleGameData.getBody() : body);
                    cornerRelativeLayout.addView(publishSingleGameView);
                    publishSingleGameView.setListener(new PublishSingleGameView.OnDeleteClickListener() {
                        @Override
                        public void onDelete() {
                            // Delete only blanks the type and empties the panel. The stored battle
                            // or clan data stays, so loadBattleInfo and loadClanInfo return it
                            // again without a request.
                            BeanMoreExtraInfo info = moreExtraInfo;
                            if (info != null) {
                                info.setMoreInfoType("");
                            }
                            cornerRelativeLayout.removeAllViews();
                        }
                    });
                    break;
                }
                case "clan": {
                    final PublishClanDataView publishClanDataView = new PublishClanDataView(this.activity, null, 0, 6, null);
                    class RemoveClanAction implements Function0<Unit> {
                        @Override
                        public Unit invoke() {
                            BeanMoreExtraInfo info = moreExtraInfo;
                            if (info != null) {
                                info.setMoreInfoType("");
                            }
                            cornerRelativeLayout.removeAllViews();
                            return Unit.INSTANCE;
                        }
                    }
                    // The clan view receives its delete action as a function object rather than a
                    // listener. It does the same reset as the other delete handlers.
                    publishClanDataView.bindData(extraInfo.getClanInfoData(), new RemoveClanAction());
                    cornerRelativeLayout.addView(publishClanDataView);
                    break;
                }
                case "vote": {
                    final PublishVoteView publishVoteView = new PublishVoteView(this.activity);
                    BeanVote voteInfoData = extraInfo.getVoteInfoData();
                    publishVoteView.setData(voteInfoData != null ? voteInfoData.getBody() : body1);
                    cornerRelativeLayout.addView(publishVoteView);
                    publishVoteView.setListener(new PublishVoteView.OnDeleteClickListener() {
                        @Override
                        public void onDelete() {
                            BeanMoreExtraInfo info = moreExtraInfo;
                            if (info != null) {
                                info.setMoreInfoType("");
                            }
                            cornerRelativeLayout.removeAllViews();
                        }
                    });
                    break;
                }
                case "battle": {
                    final PublishBattleDataView publishBattleDataView = new PublishBattleDataView(this.activity, null, 0, 6, null);
                    class RemoveBattleAction implements Function0<Unit> {
                        @Override
                        public Unit invoke() {
                            BeanMoreExtraInfo info = moreExtraInfo;
                            if (info != null) {
                                info.setMoreInfoType("");
                            }
                            cornerRelativeLayout.removeAllViews();
                            return Unit.INSTANCE;
                        }
                    }
                    publishBattleDataView.bindData(extraInfo.getBattleData(), new RemoveBattleAction());
                    cornerRelativeLayout.addView(publishBattleDataView);
                    break;
                }
                default:
                    break;
            }
        }
        resultCallback.onResultBack(Boolean.TRUE);
    }

    public final void updateMentionStyles(@Nullable String aitAccountString) {
        if (aitAccountString != null && aitAccountString.length() != 0) {
            // With an account string, two patterns are used: topics, and "@" plus the escaped
            // account plus exactly one whitespace character. For the account "Tom." the dot
            // matches only a literal dot, so "@Tom. " is highlighted but "@Tomx " is not, and
            // neither is "@Tom." at the very end with no trailing whitespace.
            this.mentionStyles = MapsKt.mapOf(TuplesKt.to(new Regex("#[^#]+#"), HashtagStyleFactory.INSTANCE), TuplesKt.to(new Regex("@" + Regex.Companion.escape(aitAccountString) + "\\s"), MentionStyleFactory.INSTANCE));
        } else {
            // A null or empty account keeps only the topic pattern.
            this.mentionStyles = MapsKt.mapOf(TuplesKt.to(new Regex("#[^#]+#"), TopicStyleFactory.INSTANCE));
        }
    }

    /**
     * Finishes the activity at once only when the content, photo list, attachment panel and title
     * are all empty. Otherwise it shows a confirmation dialog. A missing photoLayout or a null
     * image list counts as non-empty, so the dialog appears.
     */
    public final void checkExitOnBack() {
        CornerRelativeLayout cornerRelativeLayout;
        boolean isEmpty;
        int childCount;
        if (this.binding != null && (cornerRelativeLayout = binding.rlMoreLayout) != null) {
            childCount = cornerRelativeLayout.getChildCount();
        } else {
            childCount = 0;
        }
        TIMMentionEditText contentView = this.contentEditText;
        int titleEmpty = 0;
        Editable titleText = null;
        // String.valueOf turns a missing field into "null" (length 4), so a null content view
        // counts as non-empty and leads to the dialog.
        if (String.valueOf(contentView == null ? null : contentView.getText()).length() == 0) {
            if (photoLayout == null || photoLayout.getImageData() == null) {
                isEmpty = false;
            } else {
                isEmpty = photoLayout.getImageData().size() == 0;
            }
            if (isEmpty && childCount == 0) {
                TIMMentionEditText titleView = this.titleEditText;
                if (titleView != null) {
                    titleText = titleView.getText();
                }
                // The same "null" rule applies to a missing title view.
                if (String.valueOf(titleText).length() == 0) {
                    titleEmpty = 1;
                }
                if (titleEmpty != 0) {
                    this.activity.finish();
                    return;
                }
            }
        }
        final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this.activity);
        commonAlertDialog.setMessage("确认退出当前编辑");
        // The negative button finishes the activity, while the positive one only closes the
        // dialog.
        commonAlertDialog.setNegativeButton("确认", (View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissSafely(activity, commonAlertDialog);
                activity.finish();
            }
        });
        commonAlertDialog.setPositiveButton("取消", (View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissSafely(activity, commonAlertDialog);
            }
        });
        DialogUtils.showSafely(this.activity, commonAlertDialog);
    }

    @Nullable
    public final BeanMoreExtraInfo getMoreExtraInfo() {
        return this.moreExtraInfo;
    }

    /**
     * The first call creates or fetches the activity-scoped view model, and later calls return
     * that same instance.
     */
    public final PublishPostViewModel getViewModel() {
        return (PublishPostViewModel) this.viewModel.getValue();
    }

    /**
     * Fills the grid from the list and sets the click listener on the shared PermissionGridHelper
     * instance. The listener captures this controller, owner and resultCallback. For battle and
     * clan it loads the data and then builds the panel through the callback classes. Vote and
     * singleGame open a URL instead, and any other type, including aiTank, is ignored.
     */
    public final void showPermissions(@NotNull final LifecycleOwner owner, @Nullable ArrayList<BeanPermissions> permissions, @Nullable RecyclerView recyclerView, @Nullable final ResultCallback<Boolean> resultCallback) {
        PermissionGridHelper permissionGridHelper = PermissionGridHelper.INSTANCE;
        permissionGridHelper.setupPermissionGrid(this.activity, recyclerView, permissions);
        permissionGridHelper.setListener(new PermissionGridHelper.PermissionClickListener() {
            @Override
            public void onPermissionClick(@Nullable BeanPermissions permission, int position) {
                String type = permission == null ? null : permission.getType();
                if (type != null) {
                    switch (type) {
                        case "battle": {
                            loadBattleInfo(owner, new BattleInfoCallback(PublishPostController.this, permission, resultCallback));
                            break;
                        }
                        case "clan": {
                            loadClanInfo(owner, new ClanInfoCallback(PublishPostController.this, permission, resultCallback));
                            break;
                        }
                        case "vote": {
                            // Removes every "XXX" placeholder from the configured vote URL. The
                            // singleGame case does the same and then passes the result through
                            // formatUrl.
                            String url = StringsKt.replace(ApiConfig.COMMUNITY_VOTEFORM, "XXX", "", false);
                            AppRouter.open(activity, url);
                            break;
                        }
                        case "singleGame": {
                            String url = AppUtils.formatUrl(StringsKt.replace(ApiConfig.COMMUNITY_SINGLE_GAME, "XXX", "", false));
                            AppRouter.open(activity, url);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Raw-typed bridge through which the submit observer lambda hands each emitted value to its
     * callback.
     */
    public static final void invokeCallback(Function1 callback, Object it) {
        callback.invoke(it);
    }

    /**
     * First jumps with fullScroll, then smooth-scrolls by the gap between the last child's bottom
     * and the visible bottom edge. With a child bottom of 2000, scrollY 1200 and height 700 it
     * scrolls down by 100. A negative gap scrolls up. It does nothing when the binding or scroll
     * view is null.
     */
    public static final void scrollToBottom(PublishPostController publishPostController) {
        Logger.logDebug("PublishPostActivity", "scrollToBottom: ------------------");
        CommentInputBindingBase currentBinding = publishPostController.binding;
        AutoHidePanelScrollView autoHidePanelScrollView = currentBinding == null ? null : currentBinding.scrollView;
        if (autoHidePanelScrollView == null) {
            return;
        }
        // 130 is View.FOCUS_DOWN
        autoHidePanelScrollView.fullScroll(130);
        View childAt = autoHidePanelScrollView.getChildAt(autoHidePanelScrollView.getChildCount() - 1);
        // With no child, the bottom padding stands in for the content bottom.
        int bottom = childAt == null ? autoHidePanelScrollView.getPaddingBottom() + 0 : childAt.getBottom();
        autoHidePanelScrollView.smoothScrollBy(0, bottom - (autoHidePanelScrollView.getScrollY() + autoHidePanelScrollView.getHeight()));
    }
}
