/*
 * Holds the views of the player comment card layout, each found once by id when the binding is
 * built; with no variables to bind, executeBindings is empty and hasPendingBindings always reports
 * false.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wows.R;

/**
 * Binding of layout view_recommend_player_comment (a player comment card of the Discover feed).
 */
public class ViewRecommendPlayerCommentBinding extends ViewDataBinding {

    public final View layoutContent;
    public final ImageView ivAvatar;
    public final ImageView ivLike;
    public final TextView tvLike;
    public final TextView tvAgreeCount;
    public final TextView tvNickName;
    public final TextView tvShipName;
    public final TextView tvContent;

    public ViewRecommendPlayerCommentBinding(DataBindingComponent component, View root) {
        // The 0 is the number of observed fields, and none are tracked.
        super(component, root, 0);
        // Each lookup searches the whole root hierarchy, and an id absent from the layout leaves
        // that field null.
        layoutContent = root.findViewById(R.id.layout_content);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        ivLike = root.findViewById(R.id.iv_like);
        tvLike = root.findViewById(R.id.tv_like);
        tvAgreeCount = root.findViewById(R.id.tv_agree_count);
        tvNickName = root.findViewById(R.id.tv_nick_name);
        tvShipName = root.findViewById(R.id.tv_ship_name);
        tvContent = root.findViewById(R.id.tv_content);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
