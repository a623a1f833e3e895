/*
 * Adapter that shows circle entries as list rows. onCreateViewHolder inflates one row per holder
 * with the stored context, and each CircleViewHolder looks up its icon and two text views once in
 * its constructor. bind then copies an item's name, description and icon into those cached views
 * every time a row is reused. resultLiveData starts as an empty MutableLiveData created in the
 * constructor.
 */
package app.circle;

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
    public final Context context;
    
    @NotNull
    @Override
    public BaseViewHolder<BeanCirCleInfo> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent only supplies layout params and the list attaches
        // the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.circle_list_item_layout, parent, false);
        return new CircleListAdapter.CircleViewHolder(this.context, view);
    }
    
    @NotNull
    public MutableLiveData<ListUiState<BeanCirCleInfo>> resultLiveData;
    
    public CircleListAdapter(@NotNull Context context) {
        super(context);
        // resultLiveData is assigned before context, and neither depends on the other; both are
        // set once per adapter.
        this.resultLiveData = new MutableLiveData<>();
        this.context = context;
    }
    
    public final class CircleViewHolder extends BaseViewHolder<BeanCirCleInfo> {
        
        @NotNull
        public final ImageView icon;
        
        @NotNull
        public final TextView name;
        
        @NotNull
        public final TextView description;
        
        @SuppressLint("SetTextI18n")
        @Override
        public void bind(@NotNull BeanCirCleInfo item, int position) {
            // Text is overwritten on every bind, so a recycled row never keeps the previous item's
            // name or description.
            this.name.setText(item.getName());
            this.description.setText(item.getDescription());
            SmartImageLoader.getInstance().load(this.icon, item.getIcon(), -1, -1);
        }
        
        public CircleViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            // The row layout must hold these ids with these view types: a wrong type throws
            // ClassCastException here, and a missing id leaves a null that fails later in bind.
            View viewById = itemView.findViewById(R.id.iv_circle);
            this.icon = (ImageView) viewById;
            View viewById2 = itemView.findViewById(R.id.tv_circle_name);
            this.name = (TextView) viewById2;
            View viewById3 = itemView.findViewById(R.id.tv_circle_des);
            this.description = (TextView) viewById3;
        }
    }
}
