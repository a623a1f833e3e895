// Stand-in for the closed 360 wallet pay SDK's web pay page. Billing can't be had here: the page
// closes at once and answers "not paid" (pay_state 200) to the activity that started it.
package com.qihoo360pp.wallet.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WebPayActivity extends Activity {

    public static void start(Activity activity, String title, String url, int requestCode) {
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_state", 200);
        result.putExtra("result_msg", "未支付");
        setResult(RESULT_OK, result);
        finish();
    }
}
