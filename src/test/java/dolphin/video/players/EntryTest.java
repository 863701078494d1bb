/*
 * Robolectric tests for the program's start. They cover the manifest's Application and launcher
 * activity, the home screen's three entries, the sites-list copy and its server update, launch
 * tracking and the A/B layout choice. Each test points video_sites_base_url at a local server that
 * serves a sites config from a temp file plus a trending stub. tearDown clears that property,
 * stops the server and ends tracking. Browser and market presence is set through Apps before
 * launch, because the home screen's layout depends on what is installed when it is built.
 */
package dolphin.video.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calvinix.swfplayer.util.BelugaTracker;
import com.lorviren.analytics.TrackRows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dolphin.video.players.util.ABTestUtil;
import standin.StandInServer;

/** The process start and the home screen, launched through the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    private Context app;
    private StandInServer server;
    /**
     * Temp file holding the sites config the server returns.
     */
    private File served;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        served = File.createTempFile("sites", ".json");
        // The served config has last_modified 9 and whitelists one host, so that host turning up
        // in the saved file shows the served version was taken.
        Files.write(served.toPath(), ("{\"status\":0,\"msg\":\"ok\",\"data\":{\"id\":1,\"last_modified\":9,"
                + "\"whitelist\":[\"http://www.dailymotion.com\"]}}").getBytes(StandardCharsets.US_ASCII));
        server = new StandInServer(0, served.getPath(), "stubs/standin/trending.json");
        // Set before any activity is built, so the property is already in place when the home
        // screen starts.
        System.setProperty("video_sites_base_url", server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("video_sites_base_url");
        server.stop();
        TrackRows.endTracking();
    }

    /**
     * The package manager's launch intent is used rather than naming the class, so a manifest
     * whose launcher is not EntryActivity fails here. setup() takes the activity through create,
     * start and resume and makes it visible.
     */
    private EntryActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EntryActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
    }

    @Test
    public void processStartInitialisesTrackingAndSendsTheSystemEvents() throws Exception {
        // RuntimeEnvironment's application is built from the manifest's application class, so this
        // checks that VideoPlayer is the class declared there.
        assertTrue(app instanceof VideoPlayer);
        // MainLooper polls for up to 15 s and runs main-looper work in between, because tracker
        // start-up and the activation row are not ready at once.
        MainLooper.waitFor(BelugaTracker::initialized);
        MainLooper.waitFor(() -> TrackRows.has(app, "act", "__##ACTIVATE##__"));
    }

    @Test
    public void homeScreenWithoutTheBrowserOffersItFromTheMarket() throws Exception {
        // Only the market app is present, so the home screen is built in its no-browser form, with
        // the description view and a market link.
        Apps.market();
        EntryActivity home = launch();
        assertNotNull(home.findViewById(R.id.search_desc));
        home.findViewById(R.id.entry_search).performClick();
        assertEquals(Uri.parse(Constants.MARKET_CLIENT_URL_DIRECT), shadowOf(home).getNextStartedActivity().getData());

        // The other two entries start the program's own local-videos and network-stream screens.
        home.findViewById(R.id.entry_local).performClick();
        assertEquals(LocalVideosActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.entry_url).performClick();
        assertEquals(NetworkStreamActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeScreenWithTheBrowserOpensTheVideoSiteInIt() throws Exception {
        Apps.browser();
        EntryActivity home = launch();
        // With the browser installed at build time, the description view is left out and the
        // search entry hands the site's mobile URL to the browser package.
        assertNull(home.findViewById(R.id.search_desc));
        home.findViewById(R.id.entry_search).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Apps.BROWSER, open.getPackage());
        assertEquals(Uri.parse("https://m.youtube.com"), open.getData());

        // Removed after the screen was built: the entry without a description shows the notice.
        shadowOf(app.getPackageManager()).deletePackage(Apps.BROWSER);
        home.findViewById(R.id.entry_search).performClick();
        assertEquals(SearchNoticeDialog.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sitesListIsCopiedAtFirstStartAndUpdatedAtTheNext() throws Exception {
        launch();
        File sites = new File(app.getFilesDir(), "sites");
        // The helper is a singleton that earlier tests in this class may have filled, so the
        // file is what shows the copy and the update.
        MainLooper.waitFor(() -> read(sites).contains("dailymotion"));
        // The host from the bundled list still answers alongside the host from the served config.
        assertTrue(VideoSitesHelper.getInstance().isValidVideoSite("m.youtube.com", "/"));
        assertTrue(VideoSitesHelper.getInstance().isValidVideoSite("www.dailymotion.com", "/"));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        } catch (java.io.IOException e) {
            // An empty string while the file is missing or unreadable keeps the wait polling
            // instead of failing on its first try.
            return "";
        }
    }

    @Test
    public void launchIsTrackedAfterThreeSecondsFirstOnceThenNormal() throws Exception {
        MainLooper.waitFor(BelugaTracker::initialized);
        launch();
        // The launch is handled about three seconds after start. At 2.9 s the first_launch flag (a
        // missing value reads as true) is still unset, and 0.2 s later, 3.1 s in total, it has
        // been cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("first_launch", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("first_launch", true));
        // A first launch without the browser records the first_launch action and the not-installed
        // label.
        MainLooper.waitFor(() -> TrackRows.has(app, "act", "first_launch"));
        assertTrue(TrackRows.has(app, "lab", "not_installed_dolphin_int"));

        // This is the second launch, now with the browser present. The flag is already false, so
        // after the same 3.1 s the normal_launch action and the installed label are tracked.
        Apps.browser();
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        MainLooper.waitFor(() -> TrackRows.has(app, "act", "normal_launch"));
        assertTrue(TrackRows.has(app, "lab", "installed_dolphin_int"));
    }

    @Test
    public void abTestKeepsItsFirstChoicePerKey() {
        // The first call picks one of the two search-entry layouts for the key, and the 20 repeats
        // show that the choice is kept rather than drawn again.
        int first = ABTestUtil.getSearchEntryLayout(app, "entry_style");
        assertTrue(first == R.layout.search_entry_a || first == R.layout.search_entry_b);
        for (int i = 0; i < 20; i++) {
            assertEquals(first, ABTestUtil.getSearchEntryLayout(app, "entry_style"));
        }
        // A key whose preference already holds 7 gets the default layout, not a new draw.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("other_style", 7).commit();
        assertEquals(R.layout.search_entry_default, ABTestUtil.getSearchEntryLayout(app, "other_style"));
    }
}
