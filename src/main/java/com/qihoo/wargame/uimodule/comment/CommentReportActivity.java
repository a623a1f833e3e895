/*
 * Screen that lets a logged-in user report a comment or a community post by picking reasons from a
 * two-column grid of ten fixed choices. On submit the selected reasons are joined into one
 * comma-terminated string; if the launching intent carries a threadId the report goes through
 * CommunityComplainModel, whose LiveData observer set up in onCreate handles the result, otherwise
 * a direct GET with the account id and comment id is sent. Both paths close the screen with a
 * thank-you toast on success. The id returned when the close broadcast is sent in onCreate is
 * later handed to shouldCloseActivity to decide whether this instance finishes.
 */
package com.qihoo.wargame.uimodule.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.ui.CommentActionHelper;
import app.comment.ui.CommunityComplainModel;
import app.comment.ui.ReportItemDecoration;
import app.comment.ui.ReportListAdapter;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.livedata.NewResponseObserver;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.router.AppRouter;
import app.session.LoginManager;
import app.ui.BaseActivity;
import app.ui.BroadcastHelper;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.widget.ToastUtils;

import com.qihoo.api.response.BaseNewResponse;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentReportActivity extends BaseActivity {

    public TextView submitButton;
    public TextView ruleHintView;
    public RecyclerView reportList;

    public String commentId = "";
    public String tankId = "";

    public ReportListAdapter reportAdapter;
    public int broadcastId = 0;

    /**
     * Static entry used by the submit button's click listener; delegates straight to submitReport.
     */
    public static void handleSubmitClick(CommentReportActivity activity) {
        activity.submitReport();
    }

    /**
     * Builds prefix + highlight as one spannable, coloring the prefix dark grey and the highlight
     * blue, and makes the view's tap highlight transparent.
     */
    public final void setColoredText(TextView textView, String prefix, String highlight) {
        String fullText = prefix + highlight;
        // start is 0 because fullText begins with prefix; end is the first occurrence of
        // highlight, which equals prefix.length() unless the highlight text also appears earlier.
        int start = fullText.indexOf(prefix);
        int end = fullText.indexOf(highlight);

        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#222222")),
                start,
                start + prefix.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#1677FF")),
                end,
                end + highlight.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // With a null view the built span is simply discarded.
        if (textView == null) {
            return;
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableString);
    }

    /**
     * Checks run in order: login (else opens SIM-card login), network (else a toast), a silent
     * return when isCommentBlocked(tankId, 4) is true, then at least one selected reason.
     */
    public final void submitReport() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            AppRouter.startSimCardLogin(this);
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }
        if (CommentActionHelper.isCommentBlocked(tankId, 4)) {
            return;
        }
        List<CommentReportBean> reportItems = reportAdapter.getData();
        // An empty adapter list and a list with nothing selected both end in the same prompt
        // toast.
        if (ListUtils.isEmpty(reportItems)) {
            ToastUtils.showToast("请选择投诉原因再提交");
            return;
        }
        // Each selected reason is followed by a comma, so choosing reasons A and B sends "A,B,"
        // with the trailing comma kept.
        StringBuilder menuoder = new StringBuilder();
        for (CommentReportBean commentreportbean : reportItems) {
            if (commentreportbean != null && commentreportbean.isSelected) {//isSelected点选
                menuoder.append("" + commentreportbean.reportMsg);
                menuoder.append(",");
            }
        }
        String complainTypes = menuoder.toString();
        if (TextUtils.isEmpty(complainTypes)) {
            ToastUtils.showToast("请选择投诉原因再提交");
            return;
        }
        // The wait dialog is dismissed in both HTTP callbacks on the comment path and in the
        // observer's onChanged on the thread path.
        showWaitDialog();

        // A non-empty threadId extra switches to the post report; otherwise the comment is
        // reported by commentId, which is null if its extra was absent.
        if (TextUtils.isEmpty(getIntent().getStringExtra("threadId"))){
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("qid", "" + LoginManager.getInstance().getAccountId());
            hashmap.put("commId", commentId);
            hashmap.put("complainType", complainTypes);
            HttpHelper.getAsync(getContext(), ApiConfig.REPORT_COMMENT_URL, hashmap,
                    new HttpCallback() {
                        @Override
                        public void onFailure(String err, HttpError errCode) {
                            Logger.logDebug("fw_pic", "result:" + errCode.toString());

                            dismissWaitDialog();
                            ToastUtils.showToast(getString(R.string.yangxi_netmsg));
                        }

                        @Override
                        public void onResponse(ApiResponse result) {
                            dismissWaitDialog();
                            // errno 0 means accepted; any other value shows the server's errmsg,
                            // or the generic network message when errmsg is empty.
                            if(result.errno == 0){
                                ToastUtils.showToast("已提交，感谢您的支持");
                                finish();

                            } else {
                                String errMsg = result.errmsg;
                                ToastUtils.showToast(""+(TextUtils.isEmpty(errMsg) ? getString(R.string.yangxi_netmsg) : errMsg));
                                Logger.logDebug("fw_pic", "result:" + result.json);
                            }
                        }
                    });
        } else {
            submitThreadReport(complainTypes);
        }
    }

    /**
     * Created in onCreate before initView, so it is set before the submit button can be clicked.
     */
    public CommunityComplainModel reportViewModel;

    /**
     * Passes the threadId, postId and postType extras straight through; the outcome arrives
     * through the observer registered in onCreate, not as a return value.
     */
    public final void submitThreadReport(String complainTypes){
        reportViewModel.submitPublishInfo(getIntent().getStringExtra("threadId"),
                getIntent().getStringExtra("postId"),
                getIntent().getStringExtra("postType"),
                complainTypes);
    }

    /**
     * Finishes this screen when shouldCloseActivity matches the broadcast against this instance's
     * id, and opens login on a logout broadcast.
     */
    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        if (BroadcastHelper.shouldCloseActivity(action, bundle, "CommentReportActivity", broadcastId)
                && getContext() instanceof CommentReportActivity) {
            getContext().finish();
            return;
        }
        if ("ACTION_LOGINOUT".equals(action)) {
            AppRouter.startSimCardLogin(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.activity_comment_report);
        // Kept so onBroadcastReceiver can pass it back to shouldCloseActivity.
        broadcastId = BroadcastHelper.sendCloseActivity("CommentReportActivity");

        // Missing extras leave commentId and tankId null, replacing their empty-string defaults.
        try {
            commentId = getIntent().getStringExtra("comment_id");
            tankId = getIntent().getStringExtra("tank_id");
        } catch (Exception exception) {
            exception.toString();
        }
        getTitleHelper().setTitle("举报");
        // Scoped to this activity through ViewModelProvider, so the model and its LiveData survive
        // configuration changes.
        reportViewModel = new ViewModelProvider(this).get(CommunityComplainModel.class);
        reportViewModel.getResponseHolder().observe(
                this, new NewResponseObserver<Object>() {

                    @Override
                    public void onChanged(BaseNewResponse<Object> res) {
                        super.onChanged(res);
                        dismissWaitDialog();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        ToastUtils.showToast("已提交，感谢您的支持");
                        finish();

                    }

                });

        initView();
    }

    public final void initView() {
        submitButton = (TextView)findViewById(R.id.report_submit);
        reportList = (RecyclerView)findViewById(R.id.report_recycleview);
        ruleHintView = (TextView) findViewById(R.id.report_rule_hint);
        // Colors the hint text; the click listener set below opens the rules page.
        setColoredText(ruleHintView,"查看","《战舰助手社区管理规则》");

        initRecyclerView();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubmitClick(CommentReportActivity.this);
            }
        });

        ruleHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the community rules page as a web link.
                AppRouter.handleBannerJump(getContext(),"weblink","https://community.example/wows_policy.html#/cmtstadship");
            }
        });


    }

    /**
     * Two-column grid with a 10 dp item decoration; each reason's display text is also the value
     * sent to the server.
     */
    private void initRecyclerView() {
        reportAdapter = new ReportListAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        ReportItemDecoration decoration = new ReportItemDecoration(AppUtils.dpToPx(10.0F),0);
        reportList.addItemDecoration(decoration);
        reportList.setAdapter(reportAdapter);
        reportList.setLayoutManager(layoutManager);
        List<CommentReportBean> list = new ArrayList<>();

        list.add(new CommentReportBean("辱骂攻击"));
        list.add(new CommentReportBean("广告"));
        list.add(new CommentReportBean("色情低俗"));
        list.add(new CommentReportBean("政治相关"));
        list.add(new CommentReportBean("违法违规"));
        list.add(new CommentReportBean("泄漏他人隐私"));
        list.add(new CommentReportBean("刷屏"));
        list.add(new CommentReportBean("与战舰主题无关"));
        list.add(new CommentReportBean("侵犯我的权益"));
        list.add(new CommentReportBean("其他"));
        reportAdapter.setItems(list);
    }
}
