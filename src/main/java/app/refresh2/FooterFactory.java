package app.refresh2;

import android.content.Context;

import refreshapi.FooterView;
import refreshapi.RefreshLayout;

/*
 * 创建加载脚的接口
 *
 */
public interface FooterFactory {
    /**
     * 创建加载脚
     * @param context 上下文
     * @param layout  布局
     * @return 加载脚视图
     */
    FooterView createFooter(Context context, RefreshLayout layout);
}
