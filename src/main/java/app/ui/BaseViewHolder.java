package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of BaseListAdapter: the adapter calls bind(position) and the holder reads its item from
 * the adapter's getData().
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}
