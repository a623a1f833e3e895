package app.refresh2;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/*
 * 创建刷新头的接口
 *
 */
public interface HeaderFactory {
    /**
     * 创建刷新头
     * @param context 上下文
     * @param layout  布局
     * @return 刷新头
     */
    RefreshHeader createHeader(Context context, RefreshLayout layout);
}
