/*
 * Shows a list of circle entries, with an icon, a name and a description in each row.
 * onCreateViewHolder inflates one row layout and wraps it in a CircleViewHolder. The holder finds
 * its three views once, in its constructor, and bind fills them from a BeanCirCleInfo item on
 * every call. The adapter also owns a LiveData of list UI state, which the constructor creates
 * empty.
 */
package jalteria.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import base.BaseListAdapter;
import base.BaseViewHolder;
import base.ListUiState;

import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;

public final class CircleListAdapter extends BaseListAdapter<BeanCirCleInfo> {
    @NotNull
    public MutableLiveData<ListUiState<BeanCirCleInfo>> circleLiveData;

    @NotNull
    public final Context mContext;
    public CircleListAdapter(@NotNull Context mContext) {
        super(mContext);
        this.mContext = mContext;
        circleLiveData = new MutableLiveData<>();

    }

    @NotNull
    @Override
    public BaseViewHolder<BeanCirCleInfo> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout parameters
        // without adding it to the parent.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.circle_list_item_layout, parent, false);
        return new CircleViewHolder(mContext, itemView);
    }


    public final class CircleViewHolder extends BaseViewHolder<BeanCirCleInfo> {

        @NotNull
        public final ImageView iconView;
        @NotNull
        public final TextView nameView;
        @NotNull
        public final TextView descriptionView;

        /**
         * Looking the views up here means each holder searches its row only once, and every later
         * bind works on the cached references.
         */
        public CircleViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            View findViewById = itemView.findViewById(R.id.iv_circle);
            this.iconView = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.tv_circle_name);
            this.nameView = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.tv_circle_des);
            this.descriptionView = (TextView) findViewById3;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(@NotNull BeanCirCleInfo item, int position) {
            this.nameView.setText(item.getName());
            this.descriptionView.setText(item.getDescription());
            // The load is issued on every bind, so a recycled holder starts loading the new item's
            // icon instead of keeping the previous one.
            SmartImageLoader.getInstance().load(this.iconView, item.getIcon(), -1, -1);
        }
    }

}
