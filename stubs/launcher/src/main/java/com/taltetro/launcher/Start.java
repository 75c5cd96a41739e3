// Stand-in for the device that hosts the app: starts the ERP stand-in on loopback, then boots the app
// under Robolectric (the host here) from its manifest and shows its first screen.
package com.taltetro.launcher;

import com.taltetro.erpstub.ErpServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.nio.file.Paths;

public final class Start {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 16965;
        ErpServer server = ErpServer.start(port, Paths.get("target", "erp-data"));
        System.out.println("ERP stand-in on http://127.0.0.1:" + server.port() + "/pos/");
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
