package com.qihoo.wargame.uimodule.comment.input.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import app.ui.BaseApplication;

/**
 * The emoji set of the comment and post inputs, and the texts that show it. An emoji is written
 * into a text as its code "[name]"; the pictures are the files assets/emoji/NAME.png. Shown texts
 * get each known code replaced by its picture, sized to the text.
 */
public final class EmojiTextHelper {
    public static final String ASSET_DIR = "emoji";

    private static final ArrayList<Emoji> emojiList = new ArrayList<>();

    private EmojiTextHelper() {
    }

    public static ArrayList<Emoji> getEmojiList() {
        return emojiList;
    }

    /** Loads the emoji set once; later calls keep it. */
    public static void init() {
        if (emojiList.isEmpty()) {
            initEmojis();
        }
    }

    /** Reads the emoji pictures from assets/emoji. */
    public static synchronized void initEmojis() {
        emojiList.clear();
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(ASSET_DIR);
            if (names == null) {
                return;
            }
            java.util.Arrays.sort(names);
            for (String file : names) {
                if (!file.endsWith(".png")) {
                    continue;
                }
                try (InputStream in = assets.open(ASSET_DIR + "/" + file)) {
                    Bitmap icon = BitmapFactory.decodeStream(in);
                    if (icon != null) {
                        emojiList.add(new Emoji("[" + file.substring(0, file.length() - 4) + "]", icon));
                    }
                }
            }
        } catch (Exception ignored) {
            // no emoji set: texts show their codes as they are
        }
    }

    public static void setEmojiText(TextView textView, String text, boolean isInput) {
        setEmojiText(textView, text, isInput, 1f);
    }

    /** small draws the emoji at 0.8 of the text size; the text keeps its own spans (e.g. a tag image). */
    public static void setEmojiText(TextView textView, CharSequence text, boolean isInput, boolean small) {
        setEmojiText(textView, text, isInput, small ? 0.8f : 1f);
    }

    /**
     * Shows text with its emoji codes drawn as pictures at scale times the text size. For an input
     * (isInput) the cursor goes to the end.
     */
    public static void setEmojiText(TextView textView, CharSequence text, boolean isInput, float scale) {
        if (textView == null) {
            return;
        }
        show(textView, new SpannableString(text == null ? "" : text), isInput, scale);
    }

    public static void setEmojiSpannableText(TextView textView, Spannable text, boolean isInput, boolean small) {
        if (textView == null) {
            return;
        }
        show(textView, text == null ? new SpannableString("") : text, isInput, small ? 0.8f : 1f);
    }

    public static void setEmojiContent(TextView textView, String text, boolean isInput) {
        setEmojiText(textView, text, isInput, 1f);
    }

    public static void showEmojiText(TextView textView, String text, boolean isInput) {
        setEmojiText(textView, text, isInput, 1f);
    }

    public static void showEmojiTextScaled(TextView textView, String text, boolean isInput, float scale) {
        setEmojiText(textView, text, isInput, scale);
    }

    private static void show(TextView textView, Spannable text, boolean isInput, float scale) {
        int size = Math.round(textView.getTextSize() * scale);
        String plain = text.toString();
        for (Emoji emoji : emojiList) {
            if (emoji.getIcon() == null || emoji.getFilter().isEmpty()) {
                continue;
            }
            int from = plain.indexOf(emoji.getFilter());
            while (from >= 0) {
                int end = from + emoji.getFilter().length();
                text.setSpan(new EmojiSpan(textView.getContext(), emoji.getIcon(), size, size), from, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = plain.indexOf(emoji.getFilter(), end);
            }
        }
        textView.setText(text);
        if (isInput && textView instanceof EditText) {
            ((EditText) textView).setSelection(textView.getText().length());
        }
    }
}
