package com.qihoo.wg.wows.stub.endpoints;

import com.qihoo.wg.wows.stub.Endpoints;
import com.qihoo.wg.wows.stub.StubServer;

/**
 * Part of the stand-in API server (see StubServer): the statistics servers under "stat" (the app
 * sets them in WarGameApp.startStatistics). Report packages (form p, k, content) are kept as
 * "stat_report" records, activation reports (k, c, t, r, rt) as "stat_active", ad and retention
 * events as "stat_event" (each printed with its name). Cloud control, stat/su/index.php, answers
 * from the data file stubs/data/stat/su/index.php.json.
 */
public class StatEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        server.on("stat/pstat/plog.php", server.saving("stat_report"));
        server.on("stat/app/acpt.do", server.saving("stat_active"));
        StubServer.Handler event = server.saving("stat_event");
        // Printed, so that the start command shows each ad or retention event the app sends.
        server.on("stat/app/sdk.do", r -> {
            System.out.println("stat/app/sdk.do: " + r.param("event_name"));
            return event.handle(r);
        });
    }
}
