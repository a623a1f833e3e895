package app.refresh2;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/*
 * 布局初始化接口
 *
 */
public interface LayoutInitializer {
    /**
     * 初始化布局
     * @param context 上下文
     * @param layout  布局
     */
    void initLayout(Context context, RefreshLayout layout);
}
