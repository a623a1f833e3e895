package app.host;

import android.content.Intent;
import android.os.Bundle;

/**
 * 一个抽象的页面跳转接口
 */
public interface PageNavigator {

    /**
     * 跳转到页面，res为页面名称，data为携带的参数
     *
     * @param res
     * @param data
     */
    void navigateTo(String res, Bundle data,int requestCode);

    /**
     * @param res  页面名称
     * @param data 携带数据
     */
    void resetPagesTo(String res, Bundle data,boolean reset);



    /**
     * 返回结果
     *
     * @param res
     * @param data
     */
    void handleResult(int res, Intent data);



}
