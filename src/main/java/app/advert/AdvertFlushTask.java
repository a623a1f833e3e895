/*
 * Delayed task that, when executed, reads the monitor's current config callback and calls its
 * onFinish; the callback is looked up at run time, not when the task is built.
 */
package app.advert;

import adv.active.ReportCallback;
import nativecrash.DelayedTask;

/**
 * Task that refreshes the monitor's advert config.
 */
public final class AdvertFlushTask extends DelayedTask {

    public final AdvertMonitor monitor;


    public AdvertFlushTask(AdvertMonitor monitor) {
        super(false);
        this.monitor = monitor;
    }


    @Override
    public final void execute() {
        ReportCallback config = monitor.config;
        config.onFinish();
    }
}
