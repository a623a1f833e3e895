/*
 * Lets the user change their avatar, either by choosing one from a horizontal strip of repository
 * avatars or by uploading a picked photo. onCreate wires the views and click handlers, starts
 * loadAvatarList on the lazily created view model and then registers three LiveData observers in
 * observeData. The list observer rebuilds avatarList, feeds the adapter, loads the current avatar
 * with Glide and marks a selected position. The two upload observers close the loading dialogs,
 * update the pending-state label and, outside state "0", post an EmptyRecord event on the default
 * EventBus. Photo uploads go through a certification check, then SelectImageHelper, then
 * PhotoPickResultCallback. All view lookups go through the viewCache map.
 */
package com.qihoo.wargame.uimodule.main.me.main.editavatar;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.community.model.EmptyRecord;
import app.livedata.ResponseObserver;
import app.livedata.VersionedLiveData;
import app.profile.SelectImageHelper;
import app.route.Logger;
import app.session.CertificationUtils;
import app.tabs.ViewExtensionsKt;
import app.ui.BaseActivity;
import app.widget.LoadingDialogManager;
import app.widget.ToastUtils;

import avatar.AvatarAdapter;
import editavatar.AvatarEditViewModel;

import base.BaseListAdapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.bumptech.glide.Glide;
import com.qihoo.wargame.uimodule.main.community.bean.BeanAvatarInfo;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanUploadAvatarInfo;
import com.qihoo.wg.wows.R;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public final class UserAvatarEditActivity extends BaseActivity {
    /**
     * Lazy holder for AvatarEditViewModel; getViewModel reads it, and the instance is built on
     * first access.
     */
    public final Lazy viewModel$delegate;
    /**
     * Assigned in onCreate and read by the list observer and the item-click handler, so those
     * observers only work after onCreate has run.
     */
    public AvatarAdapter avatarAdapter;
    public boolean needRefresh;
    /**
     * Starts as an empty string; replaced by the clicked item's URL before setAvatar is called
     * with it.
     */
    public String selectedUrl;
    /**
     * Reused across list loads: cleared and refilled on every successful list response before
     * being handed to the adapter.
     */
    public ArrayList<BeanAvatarInfo> avatarList = new ArrayList();
    /**
     * Maps a view id to the found View; only found views are stored, so a missing id is looked up
     * again on each call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * The view model is created lazily on the first getViewModel() call. Its store comes from
     * ViewModelStoreProvider and its factory from ViewModelFactoryProvider.
     */
    public UserAvatarEditActivity() {
        ViewModelFactoryProvider viewModelFactory = new ViewModelFactoryProvider(this);
        this.viewModel$delegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(AvatarEditViewModel.class), new ViewModelStoreProvider(this), viewModelFactory);
        this.selectedUrl = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_me_avatar_edit);
        getTitleHelper().init();
        UltimateBarX.statusBarOnly(this)
                .fitWindow(true)
                .color(Color.BLACK)
                .light(false)
                .apply();
        // The back view only finishes the activity; it does not save or confirm anything.
        View view = findViewByIdCached(R.id.ivBack);
        if (view != null) {
            view.setOnClickListener(v -> UserAvatarEditActivity.onBackClick(this, v));
        }

        // 初始化 RecyclerView
        avatarAdapter = new AvatarAdapter(this);
        // Horizontal, not reversed, so avatars scroll left to right in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        RecyclerView avatarListView = (RecyclerView) findViewByIdCached(R.id.rvAvatars);
        if (avatarListView != null) ViewExtensionsKt.bindLayoutAndAdapter(avatarListView, layoutManager, avatarAdapter);

        if (avatarAdapter != null) {
            avatarAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<BeanAvatarInfo>() {
                @Override
                public void onItemClick(int position, @NotNull BeanAvatarInfo data) {
                    // Clicking an avatar previews its bitmap at once and hides the state label. It
                    // stores the URL, shows a loading dialog and asks the view model to set that
                    // URL as the avatar. The loading dialog is dismissed in the upload observers.
                    Intrinsics.checkNotNullParameter(data, "data");
                    TextView stateView = (TextView) findViewByIdCached(R.id.tvAvatarState);
                    if (stateView != null) ViewExtensionsKt.setGone(stateView);
                    ((ImageView) findViewByIdCached(R.id.ivAvatar)).setImageBitmap(data.getBitmap());
                    UserAvatarEditActivity.this.selectedUrl = data.getUrl();
                    LoadingDialogManager.showLoading(UserAvatarEditActivity.this, false);
                    UserAvatarEditActivity.this.getViewModel().setAvatar(UserAvatarEditActivity.this.selectedUrl);
                    final AvatarAdapter adapter = UserAvatarEditActivity.access$getAvatarAdapter(UserAvatarEditActivity.this);
                    // position is the adapter position, the same numbering the list observer uses for
                    // setSelectedPosition.
                    if (adapter != null) adapter.setSelectedPosition(position);
                }
            });
        }
        View addPhotoView = findViewByIdCached(R.id.ivAddPhoto);
        if (addPhotoView != null) {
            // Both the add-photo icon and the picker layout lead to the same certification-gated
            // photo picker.
            addPhotoView.setOnClickListener(v -> UserAvatarEditActivity.onAddPhotoClick(this, v));
        }

        ConstraintLayout pickerLayout = (ConstraintLayout) findViewByIdCached(R.id.clPicker);
        if (pickerLayout != null) {
            pickerLayout.setOnClickListener(v -> UserAvatarEditActivity.onPickerLayoutClick(this, v));
        }

        // 调用viewModel的实例，加载用户头像
        getViewModel().loadAvatarList();

        // 绑定观察者
        observeData();

    }

    @Override
    public void onRestart() {
        // Reloads the avatar list whenever the activity comes back from the stopped state, so the
        // strip and current avatar reflect changes made elsewhere; the existing observer handles
        // the new response.
        super.onRestart();
        // 刷新页面
        getViewModel().loadAvatarList();
        needRefresh = true;
    }

    /**
     * Must be called once, from onCreate. Each observe call is bound to this activity's lifecycle,
     * and calling it again would add duplicate observers.
     */
    public final void observeData() {
        getViewModel().getAvatarListHolder().observe(this, new ResponseObserver<BeanAvatarInfo>() {
            @Override
            public void onSuccess(@Nullable BeanAvatarInfo data) {
                super.onSuccess(data);
                // The list is rebuilt from scratch, so stale entries from an earlier response
                // never survive a reload.
                UserAvatarEditActivity.access$getAvatarList(UserAvatarEditActivity.this).clear();
                String url;
                if (data != null) {
                    BeanAvatarInfo.CurrentAvatar current = data.getCurrent();
                    if (current != null) {
                        url = current.getUrl();
                    } else {
                        url = null;
                    }
                } else {
                    url = null;
                }
                BeanAvatarInfo.RepositoryAvatar repositoryAvatar;
                ArrayList<BeanAvatarInfo.RepositoryAvatar.BeanNft> list;
                // A missing response, repository or nft list all fall back to an empty list,
                // giving an empty strip and selection 0.
                if (data == null || (repositoryAvatar = data.getRepository_avatar()) == null
                        || (list = repositoryAvatar.getNft()) == null) {
                    list = new ArrayList<>();
                }
                int selectedPosition = 0;
                // positions stays -1 unless an entry's small URL equals the current URL. If
                // several match, the last one wins.
                int positions = -1;
                int size = list.size();
                for (int index = 0; index < size; index++) {
                    BeanAvatarInfo.RepositoryAvatar.BeanNft bean = list.get(index);
                    String avatar = null;
                    if (bean != null) {
                        avatar = bean.getUrlSmall();
                    }
                    // Equality also holds when both are null, so a missing current URL matches an
                    // entry without a small URL.
                    if (Intrinsics.areEqual(url, avatar)) {
                        // Stored one higher than the list index: a match at index 2 gives position
                        // 3.
                        positions = index + 1;
                    }
                    // Each strip item carries only the small URL; the other constructor fields are
                    // null.
                    UserAvatarEditActivity.access$getAvatarList(UserAvatarEditActivity.this)
                            .add(new BeanAvatarInfo(null, null, avatar, null, null, null));
                }

                BaseListAdapter listAdapter = UserAvatarEditActivity.access$getAvatarAdapter(UserAvatarEditActivity.this);
                if (listAdapter != null) {
                    listAdapter.replaceItems(UserAvatarEditActivity.access$getAvatarList(UserAvatarEditActivity.this));
                }

                // Loads the current avatar URL as a bitmap into ivAvatar. The state label is
                // updated only once the image is ready, so it is not toggled if the load fails.
                Glide
                        .with(UserAvatarEditActivity.this)
                        .asBitmap()
                        .load(url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Intrinsics.checkNotNullParameter(resource, "resource");
                                ((ImageView) findViewByIdCached(R.id.ivAvatar)).setImageBitmap(resource);
                                String state;
                                if (data != null) {
                                    final BeanAvatarInfo.CurrentAvatar current = data.getCurrent();
                                    if (current != null) {
                                        state = current.getState();
                                    } else {
                                        state = null;
                                    }
                                } else {
                                    state = null;
                                }

                                // State "0" shows the state label; any other state, including
                                // null, hides it.
                                if (Intrinsics.areEqual(state, "0")) {
                                    TextView stateView = (TextView) findViewByIdCached(R.id.tvAvatarState);
                                    if (stateView != null) ViewExtensionsKt.setVisible(stateView);
                                } else {
                                    TextView stateView = (TextView) findViewByIdCached(R.id.tvAvatarState);
                                    if (stateView != null) ViewExtensionsKt.setGone(stateView);
                                }

                            }
                        });

                String defaultUrl;
                if (data != null) {
                    BeanAvatarInfo.RepositoryAvatar defaultRepository = data.getRepository_avatar();
                    if (defaultRepository != null) {
                        defaultUrl = defaultRepository.getDefault();
                    } else {
                        defaultUrl = null;
                    }
                } else {
                    defaultUrl = null;
                }

                // When the current avatar is the repository default, the selection stays 0.
                // Otherwise the matched position is used, for example 5 for a match at index 4, or
                // -1 when nothing matched. A null current URL and a null default also count as
                // equal and give 0.
                if (!Intrinsics.areEqual(url, defaultUrl)) {
                    selectedPosition = positions;
                }
                final AvatarAdapter adapter = UserAvatarEditActivity.access$getAvatarAdapter(UserAvatarEditActivity.this);
                if (adapter != null) {
                    adapter.setSelectedPosition(selectedPosition);
                }

            }
        });
        // Closes both the loading dialog and the wait dialog before reading the response, so they
        // close even when the data is null.
        getViewModel().getAvatarUploadHolder().observe(this, new ResponseObserver<BeanUploadAvatarInfo>() {
            @Override
            public void onSuccess(@Nullable BeanUploadAvatarInfo data) {
                super.onSuccess(data);
                LoadingDialogManager.dismissLoading(UserAvatarEditActivity.this);
                UserAvatarEditActivity.this.dismissWaitDialog();
                String state;
                if (data != null) {
                    state = data.getState();
                } else {
                    state = null;
                }

                // State "0" shows the pending label. Any other state hides it and broadcasts an
                // empty EmptyRecord event for subscribers elsewhere.
                if (Intrinsics.areEqual(state, "0")) {
                    TextView stateView = (TextView) findViewByIdCached(R.id.tvAvatarState);
                    if (stateView != null) ViewExtensionsKt.setVisible(stateView);
                } else {
                    TextView stateView = (TextView) findViewByIdCached(R.id.tvAvatarState);
                    if (stateView != null) ViewExtensionsKt.setGone(stateView);
                    EventBus.getDefault().post(EmptyRecord.FACTORY.create());
                }

            }
        });
        VersionedLiveData uploadResultHolder = getViewModel().getUploadResultHolder();
        // Handles the photo-upload result: a null bean shows a failure toast. A non-null bean
        // shows a success toast, loads avatar_url into ivAvatar and applies the same state-label
        // and event rule as the avatar upload observer.
        final class UploadResultCallback extends Lambda implements Function1 {
            public UploadResultCallback() {
                super(1);
            }

            public final void handleUploadResult(@Nullable BeanUploadAvatarInfo bean) {
                LoadingDialogManager.dismissLoading(UserAvatarEditActivity.this);
                UserAvatarEditActivity.this.dismissWaitDialog();
                Logger.logDebug("PublishPostActivity", "upLoadImage: 返回的照片合集是：" + bean);
                if (bean != null) {
                    ToastUtils.showToast("头像上传成功");
                    Glide
                            .with(UserAvatarEditActivity.this)
                            .asBitmap()
                            .load(bean.getAvatar_url())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    Intrinsics.checkNotNullParameter(resource, "resource");
                                    ((ImageView) findViewByIdCached(R.id.ivAvatar)).setImageBitmap(resource);
                                    // The state check runs only after the bitmap is ready, so a
                                    // failed image load leaves the label and the event untouched.
                                    if (Intrinsics.areEqual(bean.getState(), "0")) {
                                        TextView stateView = (TextView) findViewByIdCached(R.id.tvAvatarState);
                                        if (stateView != null) {
                                            ViewExtensionsKt.setVisible(stateView);
                                        }
                                    } else {
                                        TextView stateView = (TextView) findViewByIdCached(R.id.tvAvatarState);
                                        if (stateView != null) ViewExtensionsKt.setGone(stateView);
                                        EventBus.getDefault().post(EmptyRecord.FACTORY.create());
                                    }

                                }
                            });
                } else {
                    ToastUtils.showToast("头像上传失败");
                }

            }

            @Override
            public Object invoke(Object bean) {
                this.handleUploadResult((BeanUploadAvatarInfo) bean);
                return Unit.INSTANCE;
            }
        }
        Function1 callbackInstance = new UploadResultCallback();
        // The observer forwards each value through invokeCallback into the typed handler above.
        uploadResultHolder.observe(this, o -> invokeCallback(callbackInstance, o));
    }

    /**
     * Static click handlers receive the activity explicitly; each one checks it for null and then
     * finishes or opens the picker.
     */
    public static final void onBackClick(UserAvatarEditActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    public static final void onAddPhotoClick(UserAvatarEditActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openPhotoPicker();
    }

    public static final void onPickerLayoutClick(UserAvatarEditActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openPhotoPicker();
    }

    /**
     * Returns the cached view if present. Otherwise it queries the layout and caches only a
     * non-null result, and it returns null when the id is not in the current layout.
     */
    @Nullable
    public View findViewByIdCached(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    /**
     * The first call creates or fetches the view model from the activity's ViewModelStore using
     * the default factory; later calls return the same instance.
     */
    public final AvatarEditViewModel getViewModel() {
        return (AvatarEditViewModel) this.viewModel$delegate.getValue();
    }

    /**
     * The photo dialog opens only after CertificationUtils reports allowed as true. When it is
     * false nothing happens, and the type string is ignored.
     */
    public final void openPhotoPicker() {
        final class PickAfterCertifyCallback extends Lambda implements Function2 {
            public PickAfterCertifyCallback() {
                super(2);
            }

            public final void onCertificationChecked(boolean allowed, @Nullable String type) {
                if (allowed) {
                    UserAvatarEditActivity activity = UserAvatarEditActivity.this;
                    SelectImageHelper.instance.showSelectPhotoDialog(activity, Boolean.TRUE, new PhotoPickResultCallback(activity));
                }

            }

            @Override
            public Object invoke(Object allowed, Object type) {
                this.onCertificationChecked((Boolean) allowed, (String) type);
                return Unit.INSTANCE;
            }
        }
        CertificationUtils.INSTANCE.checkCertification(this, new PickAfterCertifyCallback());
    }

    /**
     * Throws if function is null, then passes the observed value through unchanged.
     */
    public static final void invokeCallback(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * Static accessors used by the nested callbacks and by PhotoPickResultCallback to reach
     * this activity's fields and view model.
     */
    public static final ArrayList access$getAvatarList(UserAvatarEditActivity activity) {
        return activity.avatarList;
    }

    public static final AvatarAdapter access$getAvatarAdapter(UserAvatarEditActivity activity) {
        return activity.avatarAdapter;
    }

    public static final String access$getSelectedUrl(UserAvatarEditActivity activity) {
        return activity.selectedUrl;
    }

    public static final void access$setSelectedUrl(UserAvatarEditActivity activity, String url) {
        activity.selectedUrl = url;
    }

    public static final AvatarEditViewModel access$getViewModelFrom(UserAvatarEditActivity activity) {
        return activity.getViewModel();
    }
}
