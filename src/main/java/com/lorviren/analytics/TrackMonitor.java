/*
 * Records analytics events into a local database and uploads them in batches on a timer. Tracking
 * calls build a JSON event and wrap it with an id, type, time and app id as a row. The row is
 * saved at once or through a SaveTrackTask on the scheduler. start creates a main-thread Handler
 * that runs ReportTask every reportInterval milliseconds. Each tick queues a PostTrackTask, which
 * reads rows back with readRecords and sends them with postToUri. The running and posting flags
 * are shared with those tasks.
 */
package com.lorviren.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorviren.analytics.net.HttpRequester;
import com.lorviren.analytics.net.HttpRequestResult;
import com.lorviren.util.BelugaLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.StatusLine;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public final class TrackMonitor {
    /**
     * Read by ReportTask and recordEvent on other threads; volatile so that changes made by start
     * and stop are seen there.
     */
    volatile boolean running = false;
    /**
     * Set by PostTrackTask while a batch is being sent, and reset by both start and stop.
     */
    volatile boolean posting = false;

    Handler handler;
    private final Runnable reportTask = new ReportTask(this);

    TaskScheduler scheduler = null;
    TrackParams params = null;
    TrackDatabase database = null;

    /**
     * Milliseconds between report ticks, passed straight to Handler.postDelayed.
     */
    final int reportInterval;

    public TrackMonitor(Context context,
                        int reportInterval, String appId) {
        this.reportInterval = reportInterval;
        this.params = new TrackParams(context, appId);
        this.database = TrackDatabase.getInstance(context);
        this.scheduler = new TaskScheduler();
    }

    public final String getId() {
        return params.getAppId();
    }

    /**
     * Runs a report tick now instead of waiting for the interval. Any pending tick is removed
     * first so only one stays queued, and the tick then reschedules itself a full interval later.
     * handler is only assigned in start, so start must have been called first.
     */
    public final synchronized void flush() {
        handler.removeCallbacks(reportTask);
        handler.post(reportTask);
    }

    public final synchronized void start() {

        if (!running) {
            BelugaLog.debugTagged("TrackMonitor", "start ...");

            if (this.scheduler != null) {
                this.scheduler.start();
            }


            running = true;
            posting = false;

            // A new Handler is created on each start. Because it is bound to the main looper,
            // ReportTask runs on the main thread while the upload itself goes to the scheduler.
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this.reportTask, reportInterval);
        }
    }

    public final synchronized void stop() {

        if (running) {
            BelugaLog.debugTagged("TrackMonitor", "stop ...");


            if (this.scheduler != null) {
                this.scheduler.stop();
            }


            // Removes the pending report tick so no new PostTrackTask is queued by the timer.
            handler.removeCallbacks(this.reportTask);

            running = false;
            posting = false;
        }
    }



    public final void trackEvent(final String category, final String action, final String label,
                                 final String value, final String type) {
        long time = System.currentTimeMillis();
        record(category, action, label, value, type, time);
    }

    /**
     * Saves through saveValues on the calling thread even while running, instead of queueing a
     * SaveTrackTask.
     */
    public final void trackEventSync(final String category, final String action, final String label,
                                     final String value, final String type) {
        long time = System.currentTimeMillis();
        recordEvent(category, action, label, value, type, time, true);
    }

    /**
     * The given time is stored as the event time and as the recordtime column.
     */
    public final void record(final String category, final String action, final String label,
                                   final String value, final String type, final long time) {
        recordEvent(category, action, label, value, type, time, false);
    }

    private void recordEvent(String c, String s, String l, String v, String t, long time, boolean sync) {
        // Category and action are sanitized before create; if create returns null, the event is
        // dropped and no row is written.
        TrackEvent event = TrackEvent.create(sanitize(c), sanitize(s));
        if (event == null) {
            return;
        } else {

            event.setLabel(sanitize(l));
            // The value is stored without sanitize, and the type argument t also goes unsanitized
            // into its own column.
            event.setValue(v);
            event.setTime(time);
            JSONObject data = event.toJson();
            String content = null;
            // When toJson returns null, content stays null and the row is still saved with a null
            // content column.
            if (null != data) {
                content = data.toString();
            }
            BelugaLog.debugTagged("TrackMonitor", "track event " + (sync ? "[sync]" : "[async]") + ": " + content);
            ContentValues values = new ContentValues();
            // A random UUID is used as the row key, so identical events recorded twice each get
            // their own row.
            values.put("_id", String.valueOf(UUID.randomUUID()));
            values.put("type", t);
            values.put("content", content);
            values.put("recordtime", String.valueOf(time));
            values.put("appid", this.params.getAppId());
            // When the monitor is not running, the row is saved on the calling thread rather than
            // handed to the scheduler.
            if (sync || !running) {
                saveValues(values);
            } else {
                SaveTrackTask task = new SaveTrackTask(this, values);
                scheduler.schedule(task);
            }
        }
    }

    /**
     * Tabs become spaces, and newline, form feed and carriage return each become <br>. Remaining
     * control characters 0x00 to 0x1f are removed and the ends are trimmed. The order matters,
     * since tab and line breaks are themselves in that range and would otherwise just vanish.
     * Example: "a", tab, "b", CR, LF, "c", a BEL character and a space give "a b<br><br>c". Null
     * and empty strings are returned unchanged.
     */
    private static String sanitize(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text
                    .replaceAll("\\t", " ")
                    .replaceAll("[\\n\\f\\r]", "<br>")
                    .replaceAll("[\\x00-\\x1f]", "")
                    .trim();
        }
        return text;
    }


    // 保存数据
    void saveValues(ContentValues values) {
        // The count is checked before inserting. With 1999 rows, the insert brings the table to
        // 2000; the next save sees 2000 and calls trim(200) before inserting.
        if (database.count() >= 2000) {
            database.trim(200);
        }
        database.insert(values);
    }

    // 解析记录
    private static boolean columnsResolved = false;
    /**
     * Resolved from the first cursor only and reused for every later call, so every cursor passed
     * in must have the same column layout.
     */
    private static int idColumn;
    private static int typeColumn;
    private static int contentColumn;
    private static int recordTimeColumn;
    private static int appIdColumn;

    static ArrayList readRecords(final Cursor cursor) {

        if (!columnsResolved) {
            columnsResolved = true;

            idColumn = cursor.getColumnIndex("_id");
            typeColumn = cursor.getColumnIndex("type");
            contentColumn = cursor.getColumnIndex("content");
            recordTimeColumn = cursor.getColumnIndex("recordtime");
            appIdColumn = cursor.getColumnIndex("appid");
        }

        // Rewinds to before the first row, so all rows are read even if the cursor was moved
        // already.
        cursor.moveToPosition(-1);
        ArrayList records = new ArrayList();
        while (cursor.moveToNext()) {
            final String id = cursor.getString(idColumn);
            final String type = cursor.getString(typeColumn);
            final String content = cursor.getString(contentColumn);
            final String recordTime = cursor.getString(recordTimeColumn);
            final String appId = cursor.getString(appIdColumn);

            // 处理用户不设置时间的情况
            long time;
            // A missing or non-numeric recordtime falls back to the current time instead of
            // dropping the row.
            try {
                time = (Long
                        .parseLong(recordTime));
            } catch (Exception e) {
                time = System.currentTimeMillis();
            }

            records.add(new TrackRecord(id, type, content, time,
                    appId));
        }
        return records;
    }

    // post 数据
    final boolean postToUri(String url, String body) {

        boolean result = false;

        try {
            BelugaLog.debugTagged("TrackMonitor", "[postToUri] post to url: " + url);

            ByteArrayEntity entity = new ByteArrayEntity(gzipCompress(body));
            HttpRequester.RequestBuilder builder = new HttpRequester.RequestBuilder(url).setEntity(entity).setHeaders(gzipHeaders).setMethod("POST").setKeepAlive(false);
            HttpRequestResult requestResult = builder.build().execute(true);
            HttpRequester.checkResponse(requestResult);
            // The body was already read while the result was built, so this only releases any
            // stream still open.
            HttpRequester.consumeEntity(requestResult.getEntity());

            if (requestResult != null ) {
                StatusLine status = requestResult.getStatusLine();
                if (status != null) {
                    final int responseCode = status.getStatusCode();

                    BelugaLog.debugTagged("TrackMonitor", "[request] responseCode: " + responseCode);

                    ResponseResult resultObject = requestResult.getResult();
                    BelugaLog.debugTagged("TrackMonitor", "[request] result status: " + resultObject.getStatus());
                    BelugaLog.debugTagged("TrackMonitor", "[request] result data: " + resultObject.getData());

                    result = (responseCode == 200) && (resultObject.getStatus() == 0);
                }
            }

        } catch (Exception e) {
            BelugaLog.error("TrackMonitor", e.getMessage());
        }

        return result;
    }

    /**
     * One shared header array, sent with every post.
     */
    private static final Header[] gzipHeaders
            = new Header[] { new BasicHeader("Content-Encoding", "gzip") };

    /**
     * Writes the UTF-8 bytes of info through a GZIP stream. finish must run before toByteArray,
     * because it writes the remaining compressed data and the trailer. An exception while writing
     * is printed and null is returned; failures while closing propagate as IOException.
     */
    private static byte[] gzipCompress(String info) throws IOException {
        byte[] compressed = null;
        ByteArrayOutputStream out = null;
        GZIPOutputStream gzout = null;
        try {
            out = new ByteArrayOutputStream();
            gzout = new GZIPOutputStream(out);
            gzout.write(info.getBytes("UTF-8"));
            gzout.finish();
            compressed = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gzout != null) {
                gzout.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return compressed;
    }

}
