package app.advert;

import com.qihoo.sdk.report.b_2;

import app.monitor.AdvertConfig;

/**
 * Task that refreshes the monitor's advert config.
 */
public final class AdvertFlushTask extends b_2 {

    public final AdvertMonitor monitor;


    public AdvertFlushTask(AdvertMonitor monitor) {
        super(false);
        this.monitor = monitor;
    }


    /**
     * monitor.config must be set before this runs; a null config throws on the executor thread.
     */
    @Override
    public final void a() {
        AdvertConfig config = monitor.config;
        config.refresh();
    }
}
