package account.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.qihoo360.accounts.base.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeObserver extends ContentObserver {
    public SmsCodeListener listener;
    public ContentResolver resolver;
    public Handler handler;

    public final Pattern smsCodePattern = Pattern.compile("");

    public interface SmsCodeListener {
        void fillSmsCode(String smsCode);
    }

    public SmsCodeObserver(Context context, SmsCodeListener listener) {
        super(new Handler());
        this.resolver = context.getContentResolver();
        this.listener = listener;
        this.handler = new Handler();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readSmsCode();
            }
        }, 2000);
    }

    public final void readSmsCode() {
        Cursor cursor = null;
        try {
            Uri inboxUri = Uri.parse(CommonUtils.decodeKey(""));
            String selection = "( body like ? or body like ? ) and body like ? and read=? ";
            String[] selectionArgs = {"%[360]%", "", "", "0"};
            cursor = resolver.query(inboxUri, new String[]{"body", "read", "date",}, selection, selectionArgs, "date desc");
        } catch (Exception ignored) {
        }
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                String smsBody = cursor.getString(cursor.getColumnIndex("body"));
                Matcher matcher = smsCodePattern.matcher(smsBody);
                if (matcher.find()) {
                    String smsCode = matcher.group();
                    if (smsCode != null) {
                        if (listener != null) {
                            listener.fillSmsCode(smsCode);
                        }
                        resolver.unregisterContentObserver(this);
                    }
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

}
