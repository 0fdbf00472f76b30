/*
 * Collects named events in memory on one worker thread, writes their counts to an encrypted file
 * through LocalFileStore, and later reads all stored files and sends them through Uploader. The
 * constructor starts the worker thread and links the cache, store and uploader, with this object
 * as their callback. applyConfig must run once before anything else does work, because recordEvent
 * and dispatchAction return early until configured is set. Data moves from recordEvent into the
 * cache, then to a file through action 1, then to the network through action 2. Every step runs as
 * a task on the same Handler, and both actions also lock on the class.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorReporter;
import com.elsavia.tagent.monitor.MonitorStats;
import com.elsavia.tool.LogUtils;
import com.elsavia.tool.Prefs;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for the store and the uploader and for upload results, so it is the single
 * hub through which events, files and uploads pass.
 */
public class TagentManager implements TagentListener,
        LocalFileStore.StoreCallback, Uploader.UploadCallback, Uploader.UploadResultListener {

    /**
     * Holds event counts between flushes. It is read and cleared only from tasks posted to
     * workerHandler, so the cache is never touched by two of these tasks at once.
     */
    EventCache cache;
    private LocalFileStore fileStore;
    private Uploader uploader;

    /**
     * One looper thread runs every recordEvent, flush and upload task in posting order. A long
     * task, such as the two second wait in action 2, therefore delays every event queued behind
     * it.
     */
    private HandlerThread workerThread;
    Handler workerHandler;

    private Context context;

    /**
     * recordEvent flushes when cache.count() reaches this value. A value of 1 or less makes every
     * recorded event trigger a flush.
     */
    int limitCount;
    long limitTime;

    /**
     * Set once by applyConfig and never cleared, so later configs are ignored and earlier events
     * are dropped.
     */
    private boolean configured = false;

    // true until the first upload has decided whether to wait before reading the files
    private volatile boolean firstLaunch = true;

    /**
     * The worker thread starts here, before any config arrives, so tasks can be posted as soon as
     * applyConfig has run.
     */
    public TagentManager(Context context, InitConfig initConfig) {
        this.context = context;
        workerThread = new HandlerThread(TagentManager.class.getSimpleName(), Process.THREAD_PRIORITY_DEFAULT);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        cache = new EventCache();
        fileStore = new LocalFileStore(context, initConfig);
        uploader = new Uploader(initConfig);
        uploader.setCallback(this);
        uploader.setStoreCallback(fileStore);
        fileStore.callback = this;
        uploader.resultListener = this;

        // Restored from preferences with a default of true, so a fresh install starts as a first
        // launch. Once action 2 writes false, the flag stays false across restarts.
        firstLaunch = Prefs.get(context)
                .getBoolean("cf79c465b621", true);
    }

    @Override
    public final void onReady() {
    }

    /**
     * Applies only the first config it receives. It copies the file limit, upload URL and context
     * into the store and uploader, and passes the identifiers and keys to ConfigApplier's static
     * setters.
     */
    @Override
    public final void applyConfig(Context context, TagentConfig config) {
        if (workerHandler == null || configured) {
            return;
        }
        if (DebugFlags.enabled) {
            Log.d(TagentManager.class.getSimpleName(), config.toString());
        }
        // Cap on the number of files the store keeps, taken straight from the config.
        fileStore.maxFiles = config.fileCountLimit;
        uploader.url = config.uploadUrl;
        uploader.context = context;
        ConfigApplier.init(context);
        ConfigApplier.setAppId(config.appId);
        ConfigApplier.setChannel(config.channel);
        ConfigApplier.setVersion(config.version);
        ConfigApplier.setEncryptKey(config.encryptKey);
        ConfigApplier.setSecret(config.secret);
        limitCount = config.limitCount;
        limitTime = config.limitTime;
        if (DebugFlags.enabled) {
            // Monitoring stats are set up only when debug flags are on, and every later
            // MonitorStats call is guarded the same way.
            MonitorStats.init(context);
        }
        configured = true;
    }

    @Override
    public final void recordEvent(String eventName, HashMap<String, String> customs) {
        // Events recorded before applyConfig are discarded rather than queued.
        if (workerHandler == null || !configured) {
            return;
        }
        workerHandler.post(new Runnable() {
            public void run() {
                // cache.add reports whether the cache itself wants a save. A flush is requested
                // when it does, when limitCount is 1 or less, or when the count reaches the limit.
                // For example, with limitCount 50 the event that brings cache.count() to 50
                // triggers a flush. If add did not ask for one, "limit by count" is also logged.
                boolean shouldSave = cache.add(eventName, customs);
                int cacheCount = cache.count();
                if (DebugFlags.enabled) {
                    MonitorReporter.monitor(MonitorStats.eventCount(), MonitorStats.saveCount(),
                            MonitorStats.getCount(), cacheCount);
                }
                if (shouldSave
                        || limitCount <= 1
                        || cacheCount >= limitCount) {
                    if (!shouldSave
                            && limitCount > 1
                            && cacheCount >= limitCount) {
                        Log.d(TagentManager.class.getSimpleName(), "limit by count");
                    }
                    if (DebugFlags.enabled) {
                        MonitorStats.log("on_event.log", cache.count());
                    }
                    // Posts a separate flush task instead of flushing inline, so the flush runs
                    // after the tasks already in the queue.
                    dispatchAction(1);
                }
            }
        });
    }

    // action 1 writes the cached events to a file, action 2 uploads the stored files
    public final void dispatchAction(final int action) {
        // Each request becomes its own task on the worker thread. Several flush or upload requests
        // run one after another, never at the same time.
        if (workerHandler == null || !configured) {
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case 1:
                        if (DebugFlags.enabled) {
                            Log.d(TagentManager.class.getSimpleName(), "action flush");
                        }
                        // The class-wide lock also keeps a flush and an upload from overlapping if
                        // other code takes the same lock.
                        synchronized (TagentManager.class) {
                            boolean saved = false;
                            // An empty snapshot leaves saved false and falls through to the
                            // failure branch below, which logs "save to file fail" in debug mode.
                            HashMap<String, Integer> snapshot = cache.snapshot();
                            if (snapshot.isEmpty()) {
                                LogUtils.debug("TagentModel", "begin save to file but cache empty, quit");
                            } else {
                                // Every line of one flush carries the same timestamp, taken once
                                // before the loop.
                                String time = TagentUtils.currentTime();
                                StringBuilder builder = new StringBuilder();
                                // one line per event: <event>ev_vl=<count>`stm=<time>`
                                for (String event : snapshot.keySet()) {
                                    builder.append(event);
                                    builder.append("ev_vl=");
                                    builder.append(snapshot.get(event));
                                    builder.append("`stm=");
                                    builder.append(time);
                                    builder.append("`\n");
                                }
                                if (DebugFlags.enabled) {
                                    Log.d("TagentModel", "save to file " + builder.toString());
                                }
                                String content = builder.toString();
                                // A null or empty encrypted string skips the save. The events then
                                // stay cached and go into the next flush.
                                String encrypted = fileStore.encryptor.encrypt(content);
                                LogUtils.debug("TagentModel", "encrypted upload content: " + encrypted);
                                if (!TextUtils.isEmpty(encrypted)) {
                                    saved = fileStore.save(encrypted.getBytes());
                                    LogUtils.debug("TagentModel", "save file result : " + saved);
                                    if (saved && DebugFlags.enabled) {
                                        MonitorReporter.saved(snapshot);
                                    }
                                }
                            }
                            // The cache is cleared only after a successful save, so a failed write
                            // keeps the counts for a later attempt. Because cache.add also runs on
                            // this worker thread, no event can arrive between taking the snapshot
                            // and clearing the cache.
                            if (saved) {
                                cache.events.clear();
                            } else {
                                if (DebugFlags.enabled) {
                                    Log.e(TagentManager.class.getSimpleName(), "save to file fail!!!");
                                }
                            }
                        }
                        break;
                    case 2:
                        if (DebugFlags.enabled) {
                            Log.d(TagentManager.class.getSimpleName(), "action upload");
                        }
                        synchronized (TagentManager.class) {
                            TagentUtils.ensureNetwork(uploader.context);
                            // If the uploader is already marked as uploading, the task returns at
                            // once. The files are then left for a later upload request.
                            if (uploader.uploading) {
                                if (DebugFlags.enabled) {
                                    Log.d(TagentManager.class.getSimpleName(), "limit by time or uploading now");
                                }
                                return;
                            }
                            // The flag is set before any work and cleared at the end. The catch
                            // around the send makes sure a failure there cannot leave it set.
                            uploader.uploading = true;
                            boolean checking = false;
                            // The first-launch flag is cleared and saved before the wait. The wait
                            // therefore happens at most once per install, even if this upload
                            // fails.
                            if (firstLaunch) {
                                firstLaunch = false;
                                Prefs.get(context)
                                        .edit()
                                        .putBoolean("cf79c465b621", false)
                                        .apply();
                                // On API 29 and above, when TagentUtils.deviceId returns an empty
                                // value, the task sleeps two seconds on the worker thread before
                                // reading files.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                        && TextUtils.isEmpty(TagentUtils.deviceId(context))) {
                                    checking = true;
                                }
                            }
                            if (checking) {
                                LogUtils.debug("TagentManager", "upload checking...");
                                try {
                                    Thread.sleep(2000);
                                } catch (Throwable t) {
                                }
                            }
                            // A null or empty list sends nothing, and the uploading flag is still
                            // cleared below.
                            List<String> list = fileStore.readAll();
                            if (list != null && !list.isEmpty()) {
                                if (DebugFlags.enabled) {
                                    MonitorReporter.uploading(list);
                                }
                                // ConfigApplier.prepare runs before pack and send. Any Throwable
                                // from the three is caught and logged, so the uploading flag is
                                // still cleared below and the files stay for a later upload.
                                try {
                                    ConfigApplier.prepare();
                                    uploader.send(uploader.pack(list));
                                } catch (Throwable t) {
                                    Log.e(TagentManager.class.getSimpleName(), "upload fail", t);
                                }
                            } else if (DebugFlags.enabled) {
                                Log.d(TagentManager.class.getSimpleName(), "upload list from file is empty");
                            }
                            uploader.uploading = false;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Wraps flush action 1 in a Runnable, so the flush can be handed to anything that accepts one.
     */
    Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            dispatchAction(1);
        }
    };

    /**
     * Records the upload result as a "monitor" event with rst and size. In debug mode it logs the
     * monitor counters and adds them to the event only when saveCount is at least getCount. For
     * example, counts 10, 4, 3 and 2 append the line "10,4,3,2" to upl_suc.log. The save and get
     * logs are then reset to 0.
     */
    @Override
    public final void reportUploadResult(int uploadSize) {
        HashMap<String, String> customs = new HashMap<>();
        customs.put("rst", "1");
        customs.put("size", String.valueOf(uploadSize));
        if (DebugFlags.enabled) {
            int eventCount = MonitorStats.eventCount();
            int saveCount = MonitorStats.saveCount();
            int getCount = MonitorStats.getCount();
            int cacheCount = cache.count();
            Log.d(TagentManager.class.getSimpleName(),
                    "event count " + eventCount
                            + " save count " + saveCount
                            + " get count " + getCount
                            + "cache count " + cacheCount);
            if (saveCount >= getCount) {
                customs.put("ev_cnt", String.valueOf(eventCount));
                customs.put("sv_cnt", String.valueOf(saveCount));
                customs.put("get_cnt", String.valueOf(getCount));
                customs.put("cch_cnt", String.valueOf(cacheCount));
                MonitorStats.appendLine("upl_suc.log", eventCount + ","
                        + saveCount + ","
                        + getCount + ","
                        + cacheCount);
            }
            MonitorStats.log("on_event.log", cacheCount);
            MonitorStats.log("save_file.log", 0);
            MonitorStats.log("get_file.log", 0);
        }
        customs.put("ev_ct", "monitor");
        customs.put("ev_ac", "upSuc");
        recordEvent("monitor", customs);
    }
}
