/*
 * Robolectric tests of TagentManager against a loopback HTTP server. Each test sets the Android id
 * to device-1, builds a manager that stores under the tagent folder of the files folder,
 * configures it and records events. It then drains the worker looper with idle and checks the
 * stored files, decrypted the way the server would, and the bodies the server received. The status
 * field lets a test make the server answer with an error, and stop quits the worker thread and
 * turns the debug flags off again.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagentManagerTest {
    private Context context;
    private HttpServer server;
    /** Bodies the upload server received. */
    private final List<String> received = new ArrayList<>();
    /**
     * Volatile because the test thread sets it and the server's thread reads it.
     */
    private volatile int status = 200;
    private TagentManager manager;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // TagentUtils.deviceId reads this id, so uploads are expected to carry device-1.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            received.add(read(exchange.getRequestBody()));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        manager = new TagentManager(context, new InitConfig("tagent", 5000));
    }

    @After
    public void stop() {
        server.stop(0);
        manager.workerHandler.getLooper().quitSafely();
        // DebugFlags is static, so a test that turns it on would otherwise carry that into the
        // next test.
        DebugFlags.enabled = false;
    }

    static TagentConfig config(String uploadUrl, int limitCount) {
        TagentConfig config = new TagentConfig();
        // limitTime stays 0, and key-1 is the key that decrypt below uses.
        config.fileCountLimit = 10;
        config.uploadUrl = uploadUrl;
        config.appId = "app-1";
        config.channel = "store";
        config.version = "0.17.93";
        config.encryptKey = "key-1";
        config.secret = "secret-1";
        config.limitCount = limitCount;
        return config;
    }

    private void configure(int limitCount) {
        manager.applyConfig(context, config("http://127.0.0.1:" + server.getAddress().getPort() + "/upload", limitCount));
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private void record(String event, String... customs) {
        HashMap<String, String> values = new HashMap<>();
        // Names and values alternate: record("login", "server", "s1") records login with
        // {server=s1}; an odd count throws.
        for (int i = 0; i < customs.length; i += 2) {
            values.put(customs[i], customs[i + 1]);
        }
        manager.recordEvent(event, values);
    }

    /** Waits until the worker thread has run all that is queued. */
    private void idle() {
        shadowOf(manager.workerHandler.getLooper()).idle();
    }

    private File[] stored() {
        File[] files = new File(context.getFilesDir(), "tagent").listFiles();
        return files == null ? new File[0] : files;
    }

    /** One stored text decrypted with the config's key, as the upload server would. */
    static String decrypt(String stored) throws Exception {
        // The first 16 bytes are the IV and the rest is the cipher text, the layout that
        // Encryptor.encrypt writes.
        byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
        byte[] key = MessageDigest.getInstance("SHA-256").digest("key-1".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(bytes, 0, 16));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
    }

    /** The flushed lines of one stored text, sorted, their time left out. */
    private static List<String> lines(String stored) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : decrypt(stored).split("\n")) {
            // Each line ends with its flush time, which changes from run to run, so it is masked;
            // sorting fixes an order that the cache's map does not.
            lines.add(line.replaceAll("stm=\\d+`$", "stm=<time>`"));
        }
        Collections.sort(lines);
        return lines;
    }

    private List<String> firstStoredLines() throws Exception {
        // Takes the first listed file; the callers first check that exactly one file is stored.
        return lines(new String(Files.readAllBytes(stored()[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void eventsBeforeConfigAreDroppedAndASecondConfigIsIgnored() {
        // Recorded before any config, so the test expects it to be dropped.
        record("login");
        configure(3);
        manager.applyConfig(context, config("http://127.0.0.1:1/other", 1));
        idle();
        assertEquals(0, manager.cache.count());
        record("login");
        idle();
        assertEquals("limitCount 1 of the ignored config would have flushed", 1, manager.cache.count());
        assertEquals(0, stored().length);
    }

    @Test
    public void theEventReachingLimitCountFlushesOneEncryptedFile() throws Exception {
        configure(3);
        manager.dispatchAction(1);
        idle();
        assertEquals("an empty cache writes no file", 0, stored().length);
        record("login", "server", "s1");
        record("pay");
        idle();
        assertEquals(0, stored().length);
        // This third event reaches limitCount 3. Both login events share one cache key, so the
        // file holds login with ev_vl=2 and pay with ev_vl=1.
        record("login", "server", "s1");
        idle();
        assertEquals(1, stored().length);
        assertEquals(0, manager.cache.count());
        assertEquals(Arrays.asList("ev_nm=login`server=s1`ev_vl=2`stm=<time>`", "ev_nm=pay`ev_vl=1`stm=<time>`"),
                firstStoredLines());
    }

    @Test
    public void uploadSendsStoredFilesAndDeletesThemAfterHttp200() throws Exception {
        // With limitCount 1 every recorded event is flushed to its own file, so two records leave
        // two files.
        configure(1);
        record("login");
        idle();
        record("pay");
        idle();
        assertEquals(2, stored().length);
        manager.dispatchAction(2);
        idle();
        assertEquals(1, received.size());
        JSONObject body = new JSONObject(received.get(0));
        assertEquals("app-1", body.getString("app_id"));
        assertEquals("store", body.getString("channel"));
        assertEquals("0.17.93", body.getString("version"));
        assertEquals("device-1", body.getString("device_id"));
        // HMAC-SHA256 gives 32 bytes, written as 64 hex digits.
        assertEquals(64, body.getString("sign").length());
        JSONArray data = body.getJSONArray("data");
        // Files are read oldest first, so the login file comes before the pay file.
        assertEquals(Arrays.asList("ev_nm=login`ev_vl=1`stm=<time>`"), lines(data.getString(0)));
        assertEquals(Arrays.asList("ev_nm=pay`ev_vl=1`stm=<time>`"), lines(data.getString(1)));
        assertEquals("the sent files are gone; the upload result is flushed as an event", 1, stored().length);
        // The upload result, size=2 for the two files deleted, is itself recorded and, with
        // limitCount 1, flushed into the one new file.
        assertEquals(Arrays.asList("ev_nm=monitor`ev_ac=upSuc`ev_ct=monitor`rst=1`size=2`ev_vl=1`stm=<time>`"),
                firstStoredLines());
    }

    @Test
    public void aServerErrorKeepsTheFilesForTheNextUpload() throws Exception {
        configure(1);
        record("login");
        idle();
        // The server now answers 500, so the uploader keeps the file.
        status = 500;
        manager.dispatchAction(2);
        idle();
        assertEquals(1, stored().length);
        status = 200;
        manager.dispatchAction(2);
        idle();
        assertEquals(2, received.size());
        // With time and sign removed, as their values can differ between uploads, both bodies must
        // match, so the kept file was sent again unchanged.
        assertEquals(received.get(0).replaceAll("\"(time|sign)\":\"\\w+\"", ""),
                received.get(1).replaceAll("\"(time|sign)\":\"\\w+\"", ""));
        assertEquals("only the upload result's file is left", 1, stored().length);
    }

    @Test
    public void debugCountersReachTheirLogFilesAndTheUploadResultIsLogged() throws Exception {
        // Turns on the monitor counters; stop turns them off again.
        DebugFlags.enabled = true;
        configure(3);
        record("login");
        record("login");
        record("pay");
        idle();
        // Three events with limitCount 3 make one save, and the event counter holds the three
        // cached events.
        assertEquals("1", monitorLog("save_file.log"));
        assertEquals("3", monitorLog("on_event.log"));
        manager.dispatchAction(2);
        idle();
        // After the upload one line is appended to upl_suc.log, and the save and get counters read
        // 0 again.
        assertEquals("3,1,1,0\n", monitorLog("upl_suc.log"));
        assertEquals("0", monitorLog("save_file.log"));
        assertEquals("0", monitorLog("get_file.log"));
    }

    private String monitorLog(String name) throws Exception {
        return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }
}
