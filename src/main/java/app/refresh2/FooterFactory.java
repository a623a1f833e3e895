package app.refresh2;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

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
    RefreshFooter createFooter(Context context, RefreshLayout layout);
}
