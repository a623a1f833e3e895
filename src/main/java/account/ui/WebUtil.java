package account.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class WebUtil {

    public static Bundle buildWebBundle(String title, String link) {
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("url",link);
        return bundle;
    }

    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
