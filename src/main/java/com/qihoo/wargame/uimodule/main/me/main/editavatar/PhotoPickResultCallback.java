/*
 * Handles the photo picker's result for the avatar editor. It takes the first picked item and
 * chooses a file path by MIME type. It then shows the activity's wait dialog and asks the
 * activity's AvatarEditViewModel to upload that image. It is passed to SelectImageHelper by
 * UserAvatarEditActivity.openPhotoPicker. It reaches the view model through the activity's static
 * accessor, because it is a separate class.
 */
package com.qihoo.wargame.uimodule.main.me.main.editavatar;

import com.luck.picture.lib.entity.LocalMedia;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;

import app.route.ListUtils;
import app.route.Logger;

import editavatar.AvatarEditViewModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

public final class PhotoPickResultCallback extends Lambda implements Function1 {
    public final UserAvatarEditActivity activity;

    public PhotoPickResultCallback(UserAvatarEditActivity activity) {
        super(1);
        this.activity = activity;
    }

    /**
     * A null or empty list does nothing. Otherwise only element 0 is used and any further picks
     * are ignored.
     */
    public final void handlePickedMedia(@Nullable ArrayList<LocalMedia> result) {
        if (!ListUtils.isEmpty(result)) {
            LocalMedia media;
            if (result != null) {
                media = result.get(0);
            } else {
                media = null;
            }

            String urlPath;
            // GIFs are uploaded from their real path and every other type from the compressed
            // copy. A null media makes the MIME comparison false and falls through to a null path.
            if (Intrinsics.areEqual(media != null ? media.getMimeType() : null, "image/gif")) {
                urlPath = media.getRealPath();
            } else if (media != null) {
                urlPath = media.getCompressPath();
            } else {
                urlPath = null;
            }

            Logger.logDebug("UserAvatarEditActivity", "urlPath:::" + urlPath);
            Logger.logDebug("UserAvatarEditActivity", "打开弹窗");
            // The activity's two upload observers call dismissWaitDialog, so each upload started
            // here relies on one of them to close this dialog.
            activity.showWaitDialog();
            AvatarEditViewModel viewModel = UserAvatarEditActivity.access$getViewModelFrom(activity);
            String mimeType;
            if (media != null) {
                mimeType = media.getMimeType();
            } else {
                mimeType = null;
            }

            // Only the chosen path and the MIME type come from the picked media; the other string
            // fields are empty, with a Boolean.TRUE flag.
            viewModel.uploadAvatar(new BeanImage("", "", urlPath, "", mimeType, "", "", Boolean.TRUE, ""));
        }

    }

    @Override
    public Object invoke(Object result) {
        // Function1 entry point: the untyped argument is cast to the picked-media list and the
        // Kotlin Unit singleton is returned.
        this.handlePickedMedia((ArrayList) result);
        return Unit.INSTANCE;
    }
}
