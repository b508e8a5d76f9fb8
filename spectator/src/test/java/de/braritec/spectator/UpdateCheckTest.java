/*
 * Points the plug-in's update check at a local HTTP server that records request paths and answers
 * with the version field, then counts requests, messages and logged warnings across ticks. The
 * first check runs on tick 1 and tells only the op, the next comes 144000 ticks later, and a check
 * with the HTTP server stopped logs one warning and sends nothing.
 */
package de.braritec.spectator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class UpdateCheckTest {
    /**
     * Written by the test and read on the HTTP server's thread, so it is volatile; a change shows
     * only in answers sent after it.
     */
    static volatile String version = "2.0";
    static final List<String> asked = new CopyOnWriteArrayList<>();

    /** Runs the ticks, then waits (at most 5 s each) for the checks they started off the server thread. */
    static void tick(String n) throws InterruptedException {
        TestServer.run("tick " + n);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Craft Scheduler Thread")) t.join(5000);
        }
    }

    @Test
    void opsAreToldOfAnotherVersionAtEnableAndEvery144000Ticks() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            asked.add(x.getRequestURI().toString());
            byte[] body = (version + "\n").getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        http.start();
        TestServer.run("join Opal op", "join Norm");
        // The plug-in appends its resource number to this address, which gives the
        // /v?resource=86062 path asserted below.
        SpectatorPlus.instance.getConfig().set("Update-Address", "http://127.0.0.1:" + http.getAddress().getPort() + "/v?resource=");

        tick("1");
        assertEquals(List.of("/v?resource=86062"), asked);
        assertEquals(List.of(SpectatorPlus.prefix + "§7An update is available", SpectatorPlus.prefix + "§6Version: §e2.0"),
                TestServer.messages("Opal"));
        assertTrue(TestServer.messages("Norm").isEmpty());

        version = "1.0";
        // The first request came on tick 1, so ticks 2 to 144000 ask nothing and tick 144001 asks
        // again.
        tick("143999");
        assertEquals(1, asked.size());
        tick("1");
        assertEquals(2, asked.size());
        assertEquals(2, TestServer.messages("Opal").size());

        List<LogRecord> warnings = new CopyOnWriteArrayList<>();
        SpectatorPlus.instance.getLogger().addHandler(new Handler() {
            public void publish(LogRecord r) { warnings.add(r); }
            public void flush() {}
            public void close() {}
        });
        // Once stopped, the next check gets no answer: no request is recorded, one warning is
        // logged and the op still has two messages, although the version is now 3.0.
        http.stop(0);
        version = "3.0";
        tick("144000");
        assertEquals(2, asked.size());
        assertEquals(1, warnings.size());
        assertTrue(warnings.get(0).getMessage().startsWith("Cannot look for updates"));
        assertEquals(2, TestServer.messages("Opal").size());
        assertTrue(TestServer.messages("Norm").isEmpty());
    }
}
