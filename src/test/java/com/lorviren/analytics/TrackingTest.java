/*
 * Robolectric tests that send events through the app's Tracker and check two places they land: the
 * SQLite tracks table and the event list of a local HTTP server. setUp starts that server, reads
 * the app key used as app id and points the "lorviren.track.url" system property at the server's
 * track endpoint; tearDown ends tracking, clears the property and stops the server. serverEvents
 * asks the server for the events stored under this app id, and serverEvent picks one by its "ctg"
 * field, returning null until it arrives, which the MainLooper.waitFor polls rely on. The last two
 * tests drive TrackMonitor and TrackEvent directly, without the server.
 */
package com.lorviren.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.calvinix.swfplayer.util.BelugaTracker;
import com.calvinix.swfplayer.util.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorviren.LorviRenAnalytics;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dolphin.video.players.MainLooper;
import dolphin.video.players.R;
import standin.StandInServer;

/** Tracked events go to the SQLite table and on to the track server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingTest {
    private StandInServer server;
    private Application app;
    private String appId;

    @Before
    public void setUp() throws Exception {
        // Every URL below is built from baseUrl(), so no test depends on a fixed address.
        server = new StandInServer(0, "src/main/res/raw/sites", "stubs/standin/trending.json");
        app = RuntimeEnvironment.getApplication();
        appId = app.getString(R.string.beluga_app_key);
        // rowsStayWhenTheServerAnswersAnError overwrites this property before init; tearDown
        // clears it so the next test starts from setUp's value.
        System.setProperty("lorviren.track.url", server.baseUrl() + "track/1/logs");
    }

    @After
    public void tearDown() throws Exception {
        // Tracking is ended first, while the server is still up, and the property is cleared
        // before the server stops.
        TrackRows.endTracking();
        System.clearProperty("lorviren.track.url");
        server.stop();
    }

    private JsonArray serverEvents() {
        // The app_id query limits the list to this app's events, so serverEvent only ever matches
        // events sent with this key.
        try (InputStream in = new URL(server.baseUrl() + "events?app_id=" + appId).openStream()) {
            // The whole body is read as UTF-8 and must be a JSON array; any other shape makes
            // getAsJsonArray throw.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (java.io.IOException e) {
            // The IOException becomes an AssertionError, so serverEvents declares no checked
            // exception and the waitFor lambdas can call it directly.
            throw new AssertionError(e);
        }
    }

    /**
     * Linear scan that returns the first event whose "ctg" equals the category, or null when none
     * has arrived yet.
     */
    private JsonObject serverEvent(String category) {
        for (com.google.gson.JsonElement e : serverEvents()) {
            if (category.equals(e.getAsJsonObject().get("ctg").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void trackedEventIsPostedAndItsRowDeleted() throws Exception {
        BelugaTracker.init(app);
        Tracker.DefaultTracker.trackEvent("homepage", "click", "local_videos_btn");
        Tracker.DefaultTracker.trackOnCreate(app);

        // Polls until the posted event is listed; the checks below show that val defaults to 1
        // when trackEvent gets no value and that the header carries app id, channel and package
        // name.
        MainLooper.waitFor(() -> serverEvent("homepage") != null);
        JsonObject event = serverEvent("homepage");
        assertEquals("click", event.get("act").getAsString());
        assertEquals("local_videos_btn", event.get("lab").getAsString());
        assertEquals(1, event.get("val").getAsInt());
        JsonObject header = event.getAsJsonObject("header");
        assertEquals(appId, header.get("app_id").getAsString());
        assertEquals("ofw", header.get("chn").getAsString());
        assertEquals("dolphin.video.players", header.get("pn").getAsString());
        // The pending row goes away only after a successful post, so this wait also proves the row
        // is deleted.
        MainLooper.waitFor(() -> !TrackDatabase.getInstance(app).hasPending(appId));
    }

    @Test
    public void rowsStayWhenTheServerAnswersAnError() throws Exception {
        // Set before init, so the post goes to a path the server answers with an error.
        System.setProperty("lorviren.track.url", server.baseUrl() + "missing");
        BelugaTracker.init(app);
        Tracker.DefaultTracker.trackEvent("about_page", "click", "feedback");
        Tracker.DefaultTracker.trackOnCreate(app);
        // The report queues the post behind the save; a marker queued after both runs last.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads LorviRenAnalytics' private eventRecorder by reflection to reach the scheduler that
        // runs the save and the post.
        TrackMonitor monitor = (TrackMonitor) TrackRows.field(LorviRenAnalytics.class, "eventRecorder").get(LorviRenAnalytics.getInstance());
        CountDownLatch done = new CountDownLatch(1);
        // The countDown marker is queued behind the save and the post, so when the latch opens
        // both have finished and the assertions below see the final state.
        monitor.scheduler.schedule(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // The failed post leaves the row in the table, and the server lists no events for this
        // app.
        assertTrue(TrackRows.has(app, "ctg", "about_page"));
        assertEquals(0, serverEvents().size());
    }

    @Test
    public void eventsTrackedBeforeInitAreSentAfterIt() throws Exception {
        // Tracked before init, so no row exists yet for this app id.
        Tracker.DefaultTracker.trackEvent("network_stream_page", "paste", "");
        assertFalse(TrackDatabase.getInstance(app).hasPending(appId));

        BelugaTracker.init(app);
        // trackPendingEvents after init sends the event recorded earlier; its empty label reaches
        // the server as "-".
        Tracker.DefaultTracker.trackPendingEvents();
        Tracker.DefaultTracker.trackOnCreate(app);

        MainLooper.waitFor(() -> serverEvent("network_stream_page") != null);
        assertEquals("-", serverEvent("network_stream_page").get("lab").getAsString());
    }

    @Test
    public void tableIsTrimmedAtTwoThousandRows() {
        // A monitor built directly on the tracks table, without going through init.
        TrackMonitor monitor = new TrackMonitor(app, 180000, appId);
        SQLiteDatabase db = monitor.database.getWritableDatabase();
        db.beginTransaction();
        // 2000 rows are inserted in one transaction to fill the table exactly to the trim point.
        for (int i = 0; i < 2000; i++) {
            db.execSQL("insert into tracks (_id, type, content, recordtime, appid) values (?, 'custom', '{}', '0', ?)",
                    new Object[] {"row" + i, appId});
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        ContentValues values = new ContentValues();
        values.put("_id", "new");
        values.put("appid", appId);
        monitor.saveValues(values);
        // 2000 existing rows plus the saved one would make 2001, yet the count is 1801, so saving
        // into a full table removes 200 rows.
        assertEquals(1801, monitor.database.count());
    }

    @Test
    public void eventJsonUsesDashForEmptyLabelAndNumbersForNumericValues() throws Exception {
        TrackEvent event = TrackEvent.create("play_page", "video_format");
        event.setLabel("");
        event.setValue("7");
        event.setTime(1234L);
        JSONObject json = event.toJson();
        // An empty label is written as "-", an all-digit value such as "7" as the number 7, and
        // the time goes under "t".
        assertEquals("-", json.getString("lab"));
        assertEquals(7, json.get("val"));
        assertEquals(1234L, json.getLong("t"));

        event.setValue("mp4");
        // A non-numeric value stays a string.
        assertEquals("mp4", event.toJson().get("val"));
        // json was built while the value was still "7", so parsing it and serialising again must
        // give exactly the same text.
        TrackEvent parsed = TrackEvent.parse(json.toString());
        assertEquals(json.toString(), parsed.toJson().toString());
    }
}
