/*
 * Keeps an adapter-owned list of items behind a RecyclerView and keeps the view in step by
 * following each list change with the matching notify call. The mutators change `items` first and
 * then notify. getItemCount reads the list size, and onBindViewHolder hands each item and its
 * index to the holder's bind. A click listener set before binding is attached to each bound item
 * view and reached through dispatchItemClick, which looks the item up by position. Code that edits
 * the list returned by getItems must send the notify calls itself.
 */
package base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 描述: 简单列表的基础适配器
 * <pre>
 * 使用:
 * 1. 调用带Context的构造方法，这样就可以在后面使用Context
 * 2. 如果需要让Activity或Fragment知道是哪个item被点击，
 * 调用{@link #setOnItemClickListener(OnItemClickListener)}
 * </pre>
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    @NotNull
    public final Context context;
    /**
     * Created empty in the constructor and never replaced, so every mutator and getItems work on
     * this one list.
     */
    @NotNull
    public final ArrayList<T> items;
    /**
     * When null, onBindViewHolder attaches no click handler to the views it binds.
     */
    @Nullable
    public OnItemClickListener<T> onItemClickListener;

    public BaseListAdapter(@NotNull Context context) {
        this.context = context;
        this.items = (new ArrayList<>());
    }

    /**
     * The listener is read at click time, so clearing it after binding stops dispatch; the item is
     * fetched from items at the position captured when the view was bound.
     */
    public static final void dispatchItemClick(BaseListAdapter adapter, int position, View view) {
        OnItemClickListener listener = adapter.onItemClickListener;
        if (listener != null) {
            listener.onItemClick(position, adapter.items.get(position));
        }
    }

    /**
     * 追加新的数据
     */
    public final void addItem(@Nullable T t) {
        // Null items are dropped with no notification.
        if (t == null) {
            return;
        } else {
            items.add(t);
        }
        // The new item is last, so with 3 items before the add it sits at index 3 and size 4 minus
        // 1 gives that index.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * 在指定位置插入数据
     *
     * @param position 插入的位置
     * @param tList    数据
     */
    public final void insertItems(int position, @Nullable ArrayList<T> tList) {
        // A null list or a negative position changes nothing; the position must also not exceed
        // the current size, or ArrayList.addAll throws IndexOutOfBoundsException.
        if (null != tList && position >= 0) {
            // Size is taken before the insert so the changed range counts the old items from
            // position onward.
            int size = items.size();
            items.addAll(position, tList);
            notifyItemRangeInserted(position, tList.size());
            // Example: 5 items with 2 inserted at 1 gives inserted range 1 to 2, then changed
            // start 3 with count 4, so the shifted old items rebind with their new positions.
            notifyItemRangeChanged(position + tList.size(), size - position);
        }
    }

    /**
     * 追加数据
     *
     * @param tList 数据
     */
    public final void appendItems(@Nullable ArrayList<T> tList) {
        if (null == tList || tList.isEmpty()) {
            return;
        }
        // The old size is the index of the first appended item, e.g. 10 items plus 5 gives
        // inserted start 10, count 5.
        int size = items.size();
        items.addAll(tList);
        notifyItemRangeInserted(size, tList.size());
    }

    /**
     * 绑定Holder
     *
     * @param holder   BaseViewHolder
     * @param position 子view的position
     */
    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder<T> holder, int position) {
        // item的点击事件
        if (null != onItemClickListener)
            holder.itemView.setOnClickListener(v -> dispatchItemClick(BaseListAdapter.this, position, v));
        holder.bind(items.get(position), position);
    }

    /**
     * 移除指定位置的数据项
     *
     * @param position 要移除的数据项位置
     */
    public final void removeItem(int position) {
        // Positions outside 0 to size minus 1 return without touching the list.
        if (position < 0) {
            return;
        } else if (position >= items.size()) {
            return;
        }
        // Later items shift down by one; the range-changed call rebinds them so their captured
        // positions update, e.g. removing index 2 of 6 leaves 5 and rebinds from 2 with count 3.
        items.remove(position);
        // 通知适配器数据集更新,按照顺序
        notifyItemRemoved(position);
        // 通知适配器改变了数据集
        notifyItemRangeChanged(position, items.size() - position);
    }


    /**
     * 设置item数据项
     *
     * @param position 要设置的item的数据项位置
     * @param t        T 泛型对象
     */
    public final void setItem(int position, @Nullable T t) {
        // Null values and out-of-range positions leave the list unchanged.
        if (t == null) {
            return;
        } else if (position >= 0 && position < items.size()) {
            items.set(position, t);
            notifyItemChanged(position);
        }

    }

    /**
     * 将数据重置
     */
    public final void replaceItems(@Nullable ArrayList<T> tList) {
        // The list is cleared even for a null or empty argument, so passing null empties the
        // adapter.
        items.clear();
        if (null != tList && !tList.isEmpty()) items.addAll(tList);
        notifyDataSetChanged();
    }

    /**
     * 获取当前调用的Context
     */
    @NotNull
    public final Context getContext() {
        return this.context;
    }

    /**
     * 返回数据集条数
     */
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * 获取数据集，对数据进行操作后，需要调用
     * {@link #notifyItemInserted(int)} / {@link #notifyDataSetChanged()}
     * 或者其它你应该了解的notify方法
     */
    @Nullable
    public final ArrayList<T> getItems() {
        // Returns the adapter's own list, not a copy.
        return this.items;
    }

    /**
     * item项的点击事件
     */
    public final void setOnItemClickListener(@Nullable OnItemClickListener<T> onItemClickListener) {
        // Affects views bound afterwards, because onBindViewHolder attaches the click handler only
        // when a listener is present.
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onDetachedFromRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    // item的点击事件
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }
}
