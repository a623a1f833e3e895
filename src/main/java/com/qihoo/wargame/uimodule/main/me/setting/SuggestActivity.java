/*
 * Collects a feedback text and up to two pictures and submits them. initView sizes the text box
 * and looks up the views, and initListeners wires the text watcher, the two picture slots, their
 * delete buttons and submit. pickImage stores the chosen local paths in imagePath1 and imagePath2.
 * submitFeedback checks the network and the text, shows the wait dialog and calls uploadImages,
 * which uploads the set paths one after another. Only when every upload succeeds does it send
 * title, content and the comma-joined image URLs to the feedback endpoint. Once the wait dialog is
 * shown, an upload failure or either HTTP callback dismisses it. A logout broadcast opens the
 * SIM-card login page.
 */
package com.qihoo.wargame.uimodule.main.me.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import app.upload.ApiConfig;
import app.upload.Downloader;
import app.upload.HttpHelper;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.view.ThrottledClickListener;
import app.profile.SelectImageHelper;
import app.router.AppRouter;
import app.ui.BaseActivity;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.widget.LoadingDialogManager;
import app.widget.ToastUtils;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestActivity extends BaseActivity {

    public EditText contentEdit;
    /**
     * Character limit for the text box. The watcher trims input beyond it and shows the remaining
     * count.
     */
    public int maxLength = 100;
    public TextView countText;
    public TextView submitView;
    public ImageView img1, img2;
    public ImageView deleteImg1, deleteImg2;
    /**
     * Local paths of the chosen pictures. They are null until a picture is picked and "" after a
     * delete, and uploadImages treats both values as an empty slot.
     */
    public String imagePath1, imagePath2;

    public final void initView() {
        // adapt height
        contentEdit = findViewById(R.id.edit_tucao);
        // The box height keeps a 105:335 ratio to the screen width minus 40 dp. For example, a
        // 1080 px screen at 3x density gives 1080 - 120 = 960, and 960 * 105 / 335 = 300 px after
        // integer division.
        int screenWidth = AppUtils.getScreenWidth(getContext());
        screenWidth = screenWidth - AppUtils.dpToPx(40.0F);
        int newHeight = screenWidth * 105 / 335;
        ViewGroup.LayoutParams layoutParams = contentEdit.getLayoutParams();
        layoutParams.height = newHeight;
        contentEdit.setLayoutParams(layoutParams);
        countText = findViewById(R.id.showNumber);
        submitView = findViewById(R.id.suggest_submit);
        deleteImg1 = findViewById(R.id.img1_delete);
        deleteImg2 = findViewById(R.id.img2_delete);
        img1 = findViewById(R.id.suggest_img1);
        img2 = findViewById(R.id.suggest_img2);
    }

    public final void initListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {

            // temp holds the last text passed to onTextChanged. afterTextChanged compares its
            // length with maxLength to decide whether to trim.
            public CharSequence temp;
            public int selectionStart;
            public int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the text has a non-blank character. Whitespace
                // alone leaves it disabled.
                if (s == null || s.toString().trim().equals("")) {
                    submitView.setEnabled(false);
                } else {
                    submitView.setEnabled(true);
                }
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                // Over the limit, the excess characters just before the cursor are removed up to
                // the selection end. For example, typing a 101st character at the end gives a
                // selection of 101/101, so delete(100, 101) removes it. setText re-enters this
                // watcher with 100 characters, so the trim does not repeat.
                if (temp.length() > maxLength) {
                    s.delete(selectionStart - (temp.length() - maxLength), selectionEnd);
                    contentEdit.setText(s);
                    contentEdit.setSelection(s.length());
                }
                // The remaining count is clamped at zero. For example, 100 characters gives "0",
                // and the count text is then disabled to mark the limit.
                int length = s.length();
                int remainLength = maxLength - length;
                if (remainLength <= 0) {
                    remainLength = 0;
                }
                countText.setText(remainLength + "");
                if ("0".equals(countText.getText().toString())) {
                    countText.setEnabled(false);
                } else {
                    countText.setEnabled(true);
                }
            }
        });

        img1.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // pickImage loads the preview and tags the view. This callback stores the path and
                // shows the delete button only when the path is non-empty.
                pickImage(img1, new ImageChooseCallback() {
                    @Override
                    public void onImageChosen(boolean success, String path) {
                        if (success) {
                            imagePath1 = path;
                            if (!TextUtils.isEmpty(imagePath1)) {
                                deleteImg1.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });

        img2.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                pickImage(img2, new ImageChooseCallback() {
                    @Override
                    public void onImageChosen(boolean success, String path) {
                        if (success) {
                            imagePath2 = path;
                            if (!TextUtils.isEmpty(imagePath2)) {
                                deleteImg2.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });

        deleteImg1.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Deleting resets the slot: the delete button is hidden, the tag and path become
                // "", and resource 0 clears the image. uploadImages then skips this slot.
                deleteImg1.setVisibility(View.INVISIBLE);
                img1.setTag("");
                imagePath1 = "";
                img1.setImageResource(0);
            }
        });

        deleteImg2.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                deleteImg2.setVisibility(View.INVISIBLE);
                img2.setTag("");
                imagePath2 = "";
                img2.setImageResource(0);
            }
        });

        submitView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitFeedback();
            }
        });

    }

    /**
     * Stops with a toast when there is no network or the trimmed text is empty, and the wait
     * dialog is not shown in those cases. Otherwise the text is submitted only after uploadImages
     * returns the picture URLs.
     */
    public final void submitFeedback() {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }

        // The trimmed text is what gets sent, so leading and trailing spaces never reach the
        // server.
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入内容");
            return;
        }

        // The wait dialog is dismissed in both HTTP callbacks, or when an image upload fails.
        showWaitDialog();

        uploadImages(new UploadCallback() {
            @Override
            public void onImagesUploaded(String image1Url, String image2Url) {

                HashMap params = new HashMap<>();
                params.put("title", "问题描述");
                params.put("content", content);
                // The images value always contains a comma. For example, only a second picture
                // gives ",url2", and no pictures gives ",".
                params.put("images", image1Url + "," + image2Url);

                HttpHelper.getAsync(getContext(), ApiConfig.FEEDBACK_URL, params, new HttpCallback() {
                    @Override
                    public void onFailure(String result, HttpError error) {
                        Logger.logDebug("fw_pic", "result:" + error.toString());
                        dismissWaitDialog();
                        ToastUtils.showToast("提交失败，请重新提交");
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        dismissWaitDialog();
                        // errno 0 shows the thanks toast and closes the screen. Any other value
                        // shows the server's errmsg, or the default failure text when errmsg is
                        // empty, and keeps the screen open.
                        if (response.errno == 0) {
                            ToastUtils.showToast("提交成功，谢谢反馈");
                            finish();
                        } else {
                            String errmsg = response.errmsg;
                            errmsg = "" + (TextUtils.isEmpty(errmsg) ? "提交失败，请重新提交" : errmsg);
                            ToastUtils.showToast(errmsg);
                            Logger.logDebug("fw_pic", "result:" + response.json);
                        }
                    }
                });
            }
        });
    }

    /**
     * Uploads whichever image paths are set and calls callback once with both URLs, using "" for
     * an empty slot. A null callback just drops the result. If an upload fails, the wait dialog is
     * dismissed, a message is shown and callback is not called.
     */
    public final void uploadImages(final UploadCallback callback) {
        // The paths are copied at call time. A delete or a new pick during an upload does not
        // change what this call sends.
        final String image1Url = imagePath1;
        final String image2Url = imagePath2;
        if (TextUtils.isEmpty(image1Url) && TextUtils.isEmpty(image2Url)) {
            if (callback != null) {
                callback.onImagesUploaded("", "");
            }
            return;
        }

        // Only the first slot is set, so one upload is made. The callback's image1Url parameter
        // shadows the local path and holds the URL that the upload returns.
        if (!TextUtils.isEmpty(image1Url) && TextUtils.isEmpty(image2Url)) {
            Downloader.uploadImage(ApiConfig.IMAGE_UPLOAD_URL, null, "image", image1Url,
                    new Downloader.DownloadCallback() {
                        @Override
                        public void onUploadResult(boolean success, String image1Url) {
                            if (uploadFailed(success)) {
                                return;
                            }
                            if (callback != null) {
                                callback.onImagesUploaded(image1Url, "");
                            }
                        }
                    });
            return;
        }

        // Only the second slot is set. The returned URL goes in the second position, with "" in
        // the first.
        if (TextUtils.isEmpty(image1Url) && !TextUtils.isEmpty(image2Url)) {
            Downloader.uploadImage(ApiConfig.IMAGE_UPLOAD_URL, null, "image", image2Url,
                    new Downloader.DownloadCallback() {
                        @Override
                        public void onUploadResult(boolean success, String image2Url) {
                            if (uploadFailed(success)) {
                                return;
                            }
                            if (callback != null) {
                                callback.onImagesUploaded("", image2Url);
                            }
                        }
                    });
            return;
        }

        // Both slots are set, so the second upload starts only after the first succeeds. A failure
        // of the first means the second is never uploaded. The URLs are passed in slot order.
        if (!TextUtils.isEmpty(image1Url) && !TextUtils.isEmpty(image2Url)) {
            Downloader.uploadImage(ApiConfig.IMAGE_UPLOAD_URL, null, "image", image1Url,
                    new Downloader.DownloadCallback() {
                        @Override
                        public void onUploadResult(boolean success, String image1Url) {
                            if (uploadFailed(success)) {
                                return;
                            }
                            Downloader.uploadImage(ApiConfig.IMAGE_UPLOAD_URL, null, "image", image2Url,
                                    new Downloader.DownloadCallback() {
                                        @Override
                                        public void onUploadResult(boolean success, String image2Url) {
                                            if (uploadFailed(success)) {
                                                return;
                                            }
                                            if (callback != null) {
                                                callback.onImagesUploaded(image1Url, image2Url);
                                            }
                                        }
                                    });
                        }
                    });
            return;
        }


        if (callback != null) {
            callback.onImagesUploaded("", "");
        }
    }

    /**
     * Returns true when the upload failed, after dismissing the wait dialog and showing the
     * failure toast, so callers only need to return.
     */
    private boolean uploadFailed(boolean success) {
        if (!success) {
            dismissWaitDialog();
            ToastUtils.showToast("提交失败，请重新提交");
        }
        return !success;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_suggest);
        getTitleHelper().setTitle("吐槽反馈");
        initView();
        initListeners();
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
        if ("ACTION_LOGINOUT".equals(action)) {
            // On a logout broadcast this screen opens the SIM-card login page and stays open
            // itself.
            AppRouter.startSimCardLogin(SuggestActivity.this);
        }
    }

    /**
     * Receives the uploaded URLs in slot order, with "" for an empty slot.
     */
    public interface UploadCallback {
        void onImagesUploaded(String image1Url, String image2Url);
    }

    /**
     * Reports true with the chosen path, or false with "" when nothing usable was picked.
     */
    public interface ImageChooseCallback {
        void onImageChosen(boolean success, String imagePath);
    }

    /**
     * Opens the photo-selection dialog and takes the compressed path of the first returned item.
     * With a non-empty path it loads a rounded preview into targetImage, tags the view with the
     * path and reports success. With an empty list or an empty path it reports false with "". Both
     * the wait dialog and the loading dialog are dismissed whenever the selection returns.
     */
    public final void pickImage(ImageView targetImage, final ImageChooseCallback chooseCallback) {
        SelectImageHelper.instance.showSelectPhotoDialog(this, Boolean.FALSE, new Function1<ArrayList<LocalMedia>, Unit>() {
            @Override
            public Unit invoke(ArrayList<LocalMedia> localMedia) {
                dismissWaitDialog();
                if (!ListUtils.isEmpty(localMedia)) {
                    final String imagePath = localMedia.get(0).getCompressPath();

                    if (!TextUtils.isEmpty(imagePath)) {
                        SmartImageLoader.getInstance().loadRound(targetImage, imagePath,
                                AppUtils.dpToPx(64.0F), AppUtils.dpToPx(64.0F), AppUtils.dpToPx(5.0F));
                        targetImage.setTag(imagePath);
                        if (chooseCallback != null) {
                            chooseCallback.onImageChosen(true, imagePath);
                        }
                    } else {
                        chooseCallback.onImageChosen(false, "");
                    }
                } else {
                    chooseCallback.onImageChosen(false, "");
                }
                LoadingDialogManager.dismissLoading(SuggestActivity.this);
                return null;
            }
        });
    }

}
