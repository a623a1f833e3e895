/*
 * Runs one activation pass while holding the named report lock "appActive". If the lock is already
 * held, the pass ends at once. It first records the first-call time. If an activation is due, it
 * sends it and stops, so retention and IMEI repeat reports happen only on later passes. Retention
 * errors are caught so the IMEI step still runs, but exceptions from the activation or repeat
 * upload leave execute after the lock is released.
 */
package adv.active;

import nativecrash.DelayedTask;

import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.ReportLock;

/**
 * App 上报逻辑
 * <pre>
 * 任务初始化时, 先进行recordFirstCallTime()记录首次调用时间
 * 然后判断是否需要上报激活
 * 然后判断是否需要上报留存
 * 最后判断是否需要上报imei激活
 * </pre>
 */
public final class AppActiveUploadTask extends DelayedTask {

    public AppActiveUploadTask() {
        super(false);
    }

    @Override
    public void execute() throws Throwable {
        ReportLock rlk = null;
        try {
            // The lock is obtained with the static context that AppActiveManager.init set, so init
            // must run first.
            rlk = ReportLock.obtain(AppActiveManager.context, "appActive");
            if (!rlk.tryLock()) {
                AgentUtil.logDebug("AppActiveManager", "app active is uploading  ");
                return;
            }

            // Must come before the checks below: checkRetainPeriod counts days from this time and
            // buildReportJson sends it as atime.
            AppActiveManager.recordFirstCallTime();

            //评估是否需要上报激活
            if (AppActiveManager.canUpload()) {
                // Waits for a device ID and sends the activation report; an exception here
                // propagates past the retention and IMEI steps.
                AppActiveManager.uploadWithDeviceId();
                return;
            }

            try {
                //评估是否需要上报留存
                //返回今天是第几天
                long diffDay = AppActiveManager.checkRetainPeriod();
                AgentUtil.logDebug("AppActiveManager", "checkRetain diffDay is " + diffDay);

                if (diffDay > 0) {
                    AppActiveManager.uploadRetain(diffDay);
                }
            } catch (Throwable t) {
                AgentUtil.logError("AppActiveManager", "uploadReatin", t);
            }


            //是否需要上报imei激活
            if (AppActiveManager.checkPeriodWithImei()) {
                if (!AppActiveManager.hasImeiAccess()) {
                    AgentUtil.logDebug("AppActiveManager", "app active is not have ReadPhonePermissions");
                } else {
                    // Sends the repeat activation to the same URL as the first; on success
                    // reportActive records the IMEI time, so this does not repeat.
                    AppActiveManager.reportRepay(AppContextHolder.appActiveUrl);
                }
            }
        } finally {
            //处理完了，释放SP锁
            if (rlk != null) {
                // Runs on every path once the lock was obtained: the early returns, normal
                // completion and exceptions. Unlock comes before close.
                rlk.unlock();
                rlk.close();
            }
        }
    }

}
