/*
 * Gives a topic list item typed, final references to its header layout, its image, its title and
 * count texts, and a marquee for the content. A subclass finds the views once, and the constructor
 * only stores them.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.utils.iamge.RadiuImageView;
import com.qihoo.wargame.widget.textview.MarqueeView;

public abstract class TopicItemBinding extends ViewDataBinding {
    public final RadiuImageView avatarView;

    public final RelativeLayout headerLayout;

    public final TextView titleView;

    public final MarqueeView contentMarquee;

    public final TextView countView;

    /**
     * The two TextView parameters, titleView and countView, are separated in the list; the
     * subclass must pass its slots in exactly this order.
     */
    public TopicItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               RadiuImageView avatarView,
                               RelativeLayout headerLayout,
                               TextView titleView,
                               MarqueeView contentMarquee,
                               TextView countView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.headerLayout = headerLayout;
        this.titleView = titleView;
        this.contentMarquee = contentMarquee;
        this.countView = countView;
    }
}
