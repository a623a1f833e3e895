/*
 * Provides a developer screen with manual hooks into app routes: a jump form whose type defaults
 * to weblink, a logout button, and buttons that open TestActivity, the comment report page and a
 * comment submission with fixed sample values. A label shows whether the user is logged in. It is
 * set on creation and refreshed when a user-info update or logout broadcast arrives.
 */
package com.qihoo.wargame.uimodule.main.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.market.test.TestActivity;
import com.qihoo.wg.wows.R;

import app.router.AppRouter;
import app.session.LoginManager;
import app.ui.BaseActivity;
import app.route.Logger;
import app.view.ThrottledClickListener;

public class DebugActivity extends BaseActivity {

  public EditText jumpTypeInput;
  public EditText jumpDataInput;

  public TextView loginStateView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.debug_activity_layout);
    jumpTypeInput = (EditText) findViewById(R.id.jump_type);
    jumpDataInput = (EditText) findViewById(R.id.jump_data);
    loginStateView = (TextView) findViewById(R.id.debug_loginstate);

    findViewById(R.id.jump_button).setOnClickListener(new ThrottledClickListener() {
      @Override public void onThrottledClick(View v) {
        // An empty type becomes weblink, so only the data field is required; if the data is empty,
        // the tap does nothing.
        String type = jumpTypeInput.getText().toString();
        if (TextUtils.isEmpty(type)) {
          type = "weblink";
        }
        String content = jumpDataInput.getText().toString();
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(content)) {
          return;
        }
        // Type and content go straight to the banner-jump router, so any route can be tried by
        // hand.
        AppRouter.handleBannerJump(getContext(), type, content);
      }
    });

    refreshLoginState();

    findViewById(R.id.jump_logout).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        LoginManager.getInstance().logout();
      }
    });

    findViewById(R.id.single_comment_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(new Intent(DebugActivity.this, TestActivity.class));
      }
    });

    findViewById(R.id.comment_report_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Fixed sample IDs, not read from any input on this screen.
        AppRouter.openCommentReport(DebugActivity.this, "1111", "111111");
      }
    });

    findViewById(R.id.comment_submit_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Sample payload: the name and ID are hard-coded, and masterId and parentId are both 0.
        SubmitCommentBean comment = new SubmitCommentBean();
        comment.tankName = "我是V5";
        comment.tankId = "47377";
        comment.masterId = "0";
        comment.parentId = "0";
        AppRouter.submitShipComment(DebugActivity.this, comment);
      }
    });
  }

  /**
   * Reads isLoggedIn on each call, so the label is only as current as the last call; the null
   * check covers a layout that has no label view.
   */
  public final void refreshLoginState() {
    if (loginStateView == null) {
      return;
    }
    if (LoginManager.getInstance().isLoggedIn()) {
      loginStateView.setText("当前登录状态：已登录");
    } else {
      loginStateView.setText("当前登录状态：未登录");
    }
  }

  @Override public void onBroadcastReceiver(String action, Bundle extras) {
    super.onBroadcastReceiver(action, extras);
    // Both login-update and logout broadcasts re-read the state instead of setting it from the
    // action, so the label always shows the answer LoginManager gives.
    if ("ACTION_UPDATE_USERINFO".equals(action)) {
      Logger.logDebug("rita_login", "收到登录广播，准备处理登录后数据");
      refreshLoginState();
    } else if ("ACTION_LOGINOUT".equals(action)) {
      Logger.logDebug("rita_login", "收到退出广播，准备处理数据");
      refreshLoginState();
    }
  }
}
