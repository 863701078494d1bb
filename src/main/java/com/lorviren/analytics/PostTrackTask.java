/*
 * Uploads one batch of stored tracking events for the monitor's app. It reads pending rows from
 * the monitor's database, turns each into JSON, and posts them with the monitor's request
 * parameters as a header. The rows are deleted once the server accepts them. It runs on the
 * monitor's scheduler, is created by ReportTask, and reaches the database, params and posting flag
 * through that report task's owner. The posting flag is set before reading and cleared at the end,
 * so a run that starts while another is in flight sees the flag and does nothing.
 */
package com.lorviren.analytics;

import android.database.Cursor;

import com.lorviren.LorviRenAnalytics;
import com.lorviren.util.BelugaLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PostTrackTask implements Runnable {
    /**
     * Used only to reach the owning TrackMonitor through its owner field.
     */
    private ReportTask parent;
    PostTrackTask(ReportTask parent) {
        this.parent = parent;
    }

    public final void run() {
        final TrackMonitor monitor
                = this.parent.owner;

        // Nothing is done unless rows exist for this app id and no other run currently holds the
        // posting flag.
        final boolean hasRequests = monitor.database
                .hasPending(monitor.params.getAppId());

        if (hasRequests && !monitor.posting) {

            BelugaLog.debugTagged("TrackMonitor", "[postTrack] is posting track: " + monitor.posting);
            monitor.posting = true;

            Cursor cursor = null;

            ArrayList records = new ArrayList();

            try {
                cursor = monitor.database.query(monitor.params.getAppId(),
                        100);
                if (cursor == null) {
                    // Nothing could be read this cycle; clear the flag so later cycles can post.
                    monitor.posting = false;
                    return;
                }

                // If the query or the read throws, the error is logged and records stays the empty
                // list, so the body below stays empty and nothing is sent. The cursor is closed in
                // either case.
                records = TrackMonitor.readRecords(cursor);

            } catch (Exception e) {
                BelugaLog.error("TrackMonitor", e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }


            // Post
            String TRACK_URL = LorviRenAnalytics.getTrackUrl();

            JSONArray body = new JSONArray();
            try {
                for (TrackRecord record : (ArrayList<TrackRecord>) records) {

                    //读取已记录
                    TrackEvent trackEvent = TrackEvent
                            .parse(record.getContent());


                    // The row is also still in records, so after a successful post it is passed to
                    // deleteRecords once more.
                    if (trackEvent == null) {
                        /* 确保不要重复提交错误记录 */
                        monitor.database.delete(record.getId());
                        continue;
                    }

                    body.put(trackEvent.toJson());

                }

            } catch (Exception e) {
                // An exception here ends the loop early; events already added to body are still
                // posted.
                e.printStackTrace();
            }


            // When no rows were read, or every row failed to parse, no request is sent.
            if(body.length() > 0) {

                JSONObject header = monitor.params.toJson();
                BelugaLog.debugTagged("TrackMonitor", "[postTrack] post track local params: " + header.toString());

                // The payload has the shape {"header": params JSON, "body": [event JSON, ...]}.
                JSONObject paramObject = new JSONObject();
                try {
                    paramObject.put("header", header);
                    paramObject.put("body", body);

                    BelugaLog.debugTagged("TrackMonitor", "[postTrack] post self define track content: " + paramObject.toString());

                    // postToUri returns true only for HTTP 200 with a reply status of 0. Any other
                    // outcome leaves the rows stored, so the next report cycle sends them again.
                    boolean status = monitor.postToUri(TRACK_URL, paramObject.toString());

                    if (status) {

                        BelugaLog.debugTagged("TrackMonitor", "[postTrack] post track content succeed.");

                        // Deletes exactly the rows read for this batch; rows saved while the
                        // request was in flight stay for the next cycle.
                        monitor.database.deleteRecords(records);
                    }

                } catch (JSONException e) {
                    BelugaLog.warn("TrackMonitor", e.getMessage());
                }
            }

            // Cleared so a later report tick can start a new batch.
            monitor.posting = false;
        }
    }
}
