package app.ui2;

import base.BaseListAdapter;

import app.ui.ProgressView;

import org.jetbrains.annotations.Nullable;

/**
 * 适配器提供者接口，用于为列表视图提供适配器。
 *
 * @param <T> 适配器中包含的数据元素类型
 */
public interface AdapterProvider<T> extends ProgressView {
    /**
     * 获取底层列表适配器实例。
     *
     * @return {@link BaseListAdapter} 基类类型的适配器实例，可能为 null
     */
    @Nullable BaseListAdapter<T> getAdapter();
}
