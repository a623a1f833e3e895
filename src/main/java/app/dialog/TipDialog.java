package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A function explanation: a title, a text with up to two words in bold, and a "知道了" button.
 */
public class TipDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;

    public TipDialog(Context context) {
        super(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        contentView = new TextView(context);
        contentView.setTextSize(14);
        contentView.setTextColor(Color.parseColor("#555555"));
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        TextView okView = new TextView(context);
        okView.setText("知道了");
        okView.setTextColor(Color.parseColor("#1677FF"));
        okView.setGravity(Gravity.CENTER);
        okView.setOnClickListener(v -> dismiss());
        root.addView(titleView);
        root.addView(contentView);
        root.addView(okView);
        setContentView(root);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** The content, with each non-empty highlight word set in bold where it first appears. */
    public void setContent(String content, String highlight1, String highlight2) {
        SpannableString text = new SpannableString(content == null ? "" : content);
        for (String word : new String[]{highlight1, highlight2}) {
            if (!TextUtils.isEmpty(word)) {
                int start = text.toString().indexOf(word);
                if (start >= 0) {
                    text.setSpan(new StyleSpan(Typeface.BOLD), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        contentView.setText(text);
    }

    public TextView getContentView() {
        return contentView;
    }
}
