/*
 * Base holder that keeps the Context it was built with next to its item view, leaving subclasses
 * to fill that view in bind, which BaseListAdapter calls with each item and its index.
 */
package base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    @NotNull
    public final Context context;

    public BaseViewHolder(@NotNull Context context, @NotNull View itemView) {
        super(itemView);
        this.context = context;
    }

    /**
     * 绑定View Holder
     *
     * @param item T 泛型bean
     */
    public abstract void bind(T item, int position);

    /**
     * 获取当前调用的Context
     */
    @NotNull
    public final Context getContext() {
        return this.context;
    }
}
