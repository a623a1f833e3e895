/*
 * Checks that the binding classes for three layouts take each view by its id. Each test builds a
 * root by hand from (view, id) pairs, passes it to a binding constructor with null as the first
 * argument, and asserts that the binding's fields are the very views findViewById returns. The
 * root helper tags the root before adding children.
 */
package app.binding;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.utils.iamge.RadiuImageView;
import com.qihoo.wargame.view.round.RoundedImageView;
import com.qihoo.wargame.widget.textview.MarqueeView;
import com.qihoo.wg.wows.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each field of a bound layout holds the view of its own id. */
@RunWith(RobolectricTestRunner.class)
public class BindingViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCommentRowBindsEachTextToItsOwnView() {
        // The row root gets two image views here and the six text views in the loop below;
        // tv_comment_content is added but not asserted.
        ViewGroup root = root(new LinearLayout(context), new RoundedImageView(context), R.id.iv_topic_image,
                new ImageView(context), R.id.iv_zan);
        for (int id : new int[]{R.id.tv_comment_name, R.id.tv_component_operate, R.id.tv_reply_name,
                R.id.tv_comment_content, R.id.tv_zan_num, R.id.tv_click_zan}) {
            root(root, new TextView(context), id);
        }
        // assertSame demands the same object, so a field taken from the wrong id fails even when
        // both views are TextViews.
        CommentItemBindingImpl binding = new CommentItemBindingImpl(null, root);
        assertSame(root.findViewById(R.id.tv_comment_name), binding.nameView);
        assertSame(root.findViewById(R.id.tv_component_operate), binding.operateView);
        assertSame(root.findViewById(R.id.tv_reply_name), binding.replyNameView);
        assertSame(root.findViewById(R.id.tv_zan_num), binding.zanCountView);
        assertSame(root.findViewById(R.id.tv_click_zan), binding.clickZanView);
    }

    @Test
    public void aMessageDialogBindsTitleAndMessageToTheirViews() {
        // iv_right is present in the root though no field for it is asserted.
        ViewGroup root = root(new RelativeLayout(context), new TextView(context), R.id.tv_title,
                new ImageView(context), R.id.iv_right, new TextView(context), R.id.tv_message);
        MessageDialogBindingImpl binding = new MessageDialogBindingImpl(null, root);
        assertSame(root.findViewById(R.id.tv_title), binding.titleView);
        assertSame(root.findViewById(R.id.tv_message), binding.messageView);
    }

    @Test
    public void aTopicItemBindsTitleAndCountToTheirViews() {
        // The topic root mixes a RadiuImageView and a MarqueeView with the two text views; only
        // the title and count fields are checked.
        ViewGroup root = root(new RelativeLayout(context), new TextView(context), R.id.tv_topic_title,
                new TextView(context), R.id.tv_discuss_num, new RadiuImageView(context), R.id.iv_topic_image,
                new MarqueeView(context), R.id.tv_topic_content);
        TopicItemBindingImpl binding = new TopicItemBindingImpl(null, root);
        assertSame(root.findViewById(R.id.tv_topic_title), binding.titleView);
        assertSame(root.findViewById(R.id.tv_discuss_num), binding.countView);
    }

    /** Adds the children (view, id pairs) to root, tagged as an inflated layout's root. */
    private static ViewGroup root(ViewGroup root, Object... children) {
        // Gives root a "layout/..." tag like the one an inflated data-binding layout root carries,
        // before any child is added.
        root.setTag("layout/item_0");
        // Steps two at a time: children[i] is the view and children[i + 1] its Integer id. An odd
        // count throws ArrayIndexOutOfBoundsException, and a non-Integer id throws
        // ClassCastException. Six arguments give three children.
        for (int i = 0; i < children.length; i += 2) {
            ((View) children[i]).setId((Integer) children[i + 1]);
            root.addView((View) children[i]);
        }
        // Returns root itself, which lets the comment-row test keep adding text views to the same
        // root inside its loop.
        return root;
    }
}
