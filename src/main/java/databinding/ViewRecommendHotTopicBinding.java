/*
 * Holds the views of the hot topic card layout, each found once by id in the constructor; the
 * binding has no variables, so executeBindings does nothing and no bindings are ever pending.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wows.R;

import discover.TopicItemsView;

/**
 * Binding of layout view_recommend_hot_topic (a hot topic card of the Discover feed).
 */
public class ViewRecommendHotTopicBinding extends ViewDataBinding {

    public final View layoutContent;
    public final ImageView ivTopicImage;
    public final TextView tvTopicName;
    public final TextView tvHeat;
    public final TopicItemsView topicItemsView;

    public ViewRecommendHotTopicBinding(DataBindingComponent component, View root) {
        // The 0 is the number of observed fields, and this binding observes none.
        super(component, root, 0);
        // Each lookup searches the root's hierarchy, and a view missing from the layout leaves its
        // field null.
        layoutContent = root.findViewById(R.id.layout_content);
        ivTopicImage = root.findViewById(R.id.iv_topic_image);
        tvTopicName = root.findViewById(R.id.tv_topic_name);
        tvHeat = root.findViewById(R.id.tv_heat);
        topicItemsView = root.findViewById(R.id.topic_items_view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
