/*
 * Sends the stored files to the upload URL in one JSON body with the app id, channel, version
 * and device id, signed with the config's secret. On HTTP 200 the sent files are deleted and
 * their count goes to the result listener; otherwise they stay for the next upload.
 */
package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.tool.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Uploader {
    public interface UploadCallback {
    }

    public interface UploadResultListener {
        void reportUploadResult(int uploadSize);
    }

    String url;
    Context context;
    volatile boolean uploading;
    UploadResultListener resultListener;
    private UploadCallback callback;
    private LocalFileStore store;
    private final int timeoutMillis;

    Uploader(InitConfig initConfig) {
        timeoutMillis = initConfig.timeoutMillis;
    }

    void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    void setStoreCallback(LocalFileStore store) {
        this.store = store;
    }

    /**
     * The request body. Its sign is the hex HMAC-SHA256, keyed with the secret, of app_id,
     * channel, version, device_id, time and each data text, joined by newlines.
     */
    String pack(List<String> list) throws JSONException, GeneralSecurityException {
        String time = TagentUtils.currentTime();
        StringBuilder signed = new StringBuilder();
        for (String part : new String[]{ConfigApplier.appId, ConfigApplier.channel,
                ConfigApplier.version, ConfigApplier.deviceId, time}) {
            signed.append(part).append('\n');
        }
        for (String text : list) {
            signed.append(text).append('\n');
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ConfigApplier.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sign = new StringBuilder();
        for (byte b : mac.doFinal(signed.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        JSONObject body = new JSONObject();
        body.put("app_id", ConfigApplier.appId);
        body.put("channel", ConfigApplier.channel);
        body.put("version", ConfigApplier.version);
        body.put("device_id", ConfigApplier.deviceId);
        body.put("time", time);
        body.put("data", new JSONArray(list));
        body.put("sign", sign.toString());
        return body.toString();
    }

    /** POSTs the body to url; on HTTP 200 deletes the files sent and reports their count. */
    void send(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                resultListener.reportUploadResult(store.deleteRead());
            } else {
                LogUtils.debug("Uploader", "upload failed with HTTP " + code + ", files kept");
            }
        } finally {
            connection.disconnect();
        }
    }
}
