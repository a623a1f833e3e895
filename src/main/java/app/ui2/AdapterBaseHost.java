package app.ui2;

import controller.BaseController;

/**
 * AdapterBaseHost 继承自 BaseController，其泛型参数 UI 须实现 {@link AdapterProvider}。
 */
public abstract class AdapterBaseHost<T, UI extends AdapterProvider<T>> extends BaseController<UI> {
}
