/*
 * Appends an image marker to comment text, chosen by how many images come with the comment, and
 * passes the result to EmojiTextHelper for display in the TextView.
 */
package app.community.message;

import android.widget.TextView;

import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;

import java.util.ArrayList;

public final class CommentTextUtils {

    public static final void setTextWithImages(TextView textView, CharSequence content, ArrayList images) {
        setTextWithImageCount(textView, content, images);
    }

    public static final void setTextWithImageCount(TextView textView, CharSequence content, ArrayList<BeanImage> images) {
        CharSequence temp = content;

        Integer imageSize = null;
        if (images != null) {
            imageSize = images.size();
        }

        // A null or empty list leaves the text unchanged; one image appends "[图片]" and exactly two
        // append "[多图]". Three or more match no branch, so the text is shown without a marker.
        if (imageSize != null && imageSize == 0) {
            //图片数量为0
        } else if (imageSize != null && imageSize == 1) {
            //图片数量为1
            temp = content + "[图片]";
        } else if (imageSize != null && imageSize == 2) {
            //图片数量为2
            temp = content + "[多图]";
        }
        EmojiTextHelper.setEmojiText(textView, temp, false, false);
    }
}
