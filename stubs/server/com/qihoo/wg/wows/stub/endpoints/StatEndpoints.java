package com.qihoo.wg.wows.stub.endpoints;

import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.StubServer;

/**
 * Part of the stand-in API server (see StubServer): the statistics servers under "stat" (the app
 * sets them in WarGameApp.startStatistics). Report packages (form p, k, content) are kept as
 * "stat_report" records, activation reports (k, c, t, r, rt) as "stat_active", ad and retention
 * events as "stat_event". Cloud control, stat/su/index.php, answers from the data file
 * stubs/data/stat/su/index.php.json.
 */
public class StatEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        server.on("stat/pstat/plog.php", server.saving("stat_report"));
        server.on("stat/app/acpt.do", server.saving("stat_active"));
        server.on("stat/app/sdk.do", server.saving("stat_event"));
    }
}
