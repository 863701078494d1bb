/*
 * Robolectric tests for VideoSitesHelper and VideoSitesService working on the files/sites config.
 * They cover copying the bundled list, host and path matching, and a server update that saves a
 * newer served config and leaves an older one alone. The platform's plain Application replaces the
 * program's own, so its start-up code does not run and each test writes or copies the sites file
 * itself. A local server serves a temp file that each test fills, and its base URL goes into the
 * video_sites_base_url property.
 */
package dolphin.video.players;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dolphin.video.players.api.VideoSitesService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoSitesTest {
    private Context context;
    private File served;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        served = File.createTempFile("sites", ".json");
        server = new StandInServer(0, served.getPath(), "stubs/standin/trending.json");
        System.setProperty("video_sites_base_url", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("video_sites_base_url");
    }

    /**
     * Builds the JSON the service serves. For example, config(2, "a", "b") gives last_modified 2
     * and a whitelist of "a" and "b", each site quoted.
     */
    private static String config(int lastModified, String... sites) {
        return "{\"status\":0,\"msg\":\"ok\",\"data\":{\"id\":1,\"last_modified\":" + lastModified
                + ",\"whitelist\":[\"" + String.join("\",\"", sites) + "\"]}}";
    }

    private File local() {
        return new File(context.getFilesDir(), "sites");
    }

    /** Runs the update and waits until the saved file changes, or for the given time. */
    private void update(long waitMs) throws Exception {
        // The saved file must already exist, because it is read before the update so that a change
        // can be detected.
        String before = Files.readString(local().toPath());
        VideoSitesService.updateVideoSitesConfig(context);
        long end = System.currentTimeMillis() + waitMs;
        // The loop stops as soon as the content differs, so a test that expects no change waits
        // out the whole time.
        while (System.currentTimeMillis() < end && before.equals(Files.readString(local().toPath()))) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bundledListIsCopiedAndAnswersForItsSites() {
        // Copying comes before loading because loading reads the saved file.
        VideoSitesHelper.copyPreloadSitesFile(context, local().getPath());
        VideoSitesHelper.getInstance().loadVideoSitesList(context);
        VideoSitesHelper sites = VideoSitesHelper.getInstance();
        assertTrue(sites.isValidVideoSite("m.youtube.com", "/watch"));
        assertTrue(sites.isValidVideoSite("vimeo.com", "/123"));
        assertFalse(sites.isValidVideoSite("www.example.com", "/"));
    }

    @Test
    public void storedPathMustMatchIgnoringCase() throws Exception {
        // An entry with a path matches that path ignoring case but not another path, while an
        // entry without a path matches any path on its host.
        Files.write(local().toPath(), config(0, "https://vine.co/v", "https://m.twitch.tv").getBytes(StandardCharsets.US_ASCII));
        VideoSitesHelper.getInstance().loadVideoSitesList(context);
        VideoSitesHelper sites = VideoSitesHelper.getInstance();
        assertTrue(sites.isValidVideoSite("vine.co", "/V"));
        assertFalse(sites.isValidVideoSite("vine.co", "/other"));
        assertTrue(sites.isValidVideoSite("m.twitch.tv", "/anything"));
    }

    @Test
    public void newerConfigFromTheServerIsSavedAndLoaded() throws Exception {
        Files.write(local().toPath(), config(1, "http://m.youtube.com").getBytes(StandardCharsets.US_ASCII));
        Files.write(served.toPath(), config(2, "http://m.youtube.com", "http://www.dailymotion.com").getBytes(StandardCharsets.US_ASCII));
        // Before the update, the loaded singleton does not answer for the new host.
        assertFalse(VideoSitesHelper.getInstance().isValidVideoSite("www.dailymotion.com", "/"));
        // Waits up to 15 s for the file to change. The host answering afterwards shows that the
        // update also reloads the helper.
        update(15000);
        assertTrue(Files.readString(local().toPath()).contains("dailymotion"));
        assertTrue(VideoSitesHelper.getInstance().isValidVideoSite("www.dailymotion.com", "/"));
    }

    @Test
    public void olderConfigFromTheServerIsLeftAlone() throws Exception {
        // The served last_modified 4 is older than the saved 5, so after the full 3 s wait the
        // file still equals the text written here.
        String current = config(5, "http://m.youtube.com");
        Files.write(local().toPath(), current.getBytes(StandardCharsets.US_ASCII));
        Files.write(served.toPath(), config(4, "http://www.dailymotion.com").getBytes(StandardCharsets.US_ASCII));
        update(3000);
        assertTrue(current.equals(Files.readString(local().toPath())));
    }
}
