/*
 * Runnable example, kept as a test, of the whole analytics path. A loopback HTTP server on a free
 * port takes one upload, the manager records three events, action 1 flushes them to a stored file
 * and action 2 uploads it. The received body and each decrypted data entry are then printed. It
 * asserts nothing and reuses TagentManagerTest's helpers.
 */
package com.elsavia.tagent;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The analytics library's example: records a few events, flushes them to a stored file and
 * uploads it to a loopback HTTP server, which prints what it received.
 * Run with: mvn -q test -Dtest=TagentExample
 */
@RunWith(RobolectricTestRunner.class)
public class TagentExample {
    @Test
    public void recordFlushAndUpload() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            bodies.add(TagentManagerTest.read(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            TagentManager manager = new TagentManager(context, new InitConfig("tagent", 5000));
            // limitCount 100 keeps all three events in the cache, so only the explicit flush
            // writes the file.
            manager.applyConfig(context, TagentManagerTest.config(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/upload", 100));
            HashMap<String, String> level = new HashMap<>();
            level.put("level", "5");
            manager.recordEvent("login", null);
            manager.recordEvent("level_up", level);
            manager.recordEvent("level_up", level);
            manager.dispatchAction(1);
            manager.dispatchAction(2);

            // Waits for the server's handler to hand over the body; after 30 seconds without one,
            // poll gives null and parsing it fails.
            String body = bodies.poll(30, TimeUnit.SECONDS);
            System.out.println("Upload server received: " + body);
            JSONArray data = new JSONObject(body).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                // Each data entry decrypts with the test config's key.
                System.out.println("File " + (i + 1) + " decrypted:\n" + TagentManagerTest.decrypt(data.getString(i)));
            }
        } finally {
            server.stop(0);
        }
    }
}
