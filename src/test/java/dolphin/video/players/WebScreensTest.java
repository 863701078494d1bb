/*
 * Robolectric tests for the app's web screens: the Flash player activity started with a file path,
 * a site URL or no extra, its fullscreen video handling, the video search activity and the
 * wallpaper service. Most tests build an activity, then read through the WebView's shadow what it
 * was asked to load, or call its web and chrome clients directly. After every test the tracker's
 * static state is cleared, so each test's Application starts tracking afresh.
 */
package dolphin.video.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calvinix.swfplayer.util.FlashHelper;
import com.lorviren.analytics.TrackRows;
import com.mimeren.player.FullscreenHolder;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dolphin.video.players.util.Util;
import dolphin.video.players.wallpaper.LiveWallpaperService;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * A null key starts the activity with no extra. setup runs the full launch lifecycle, so the
     * WebView has already been given its page when this returns.
     */
    private static FlashPlayActivity flash(String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashPlayActivity.class);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(FlashPlayActivity.class, intent).setup().get();
    }

    /**
     * The tests rely on the WebView being the first child of the content frame; the fullscreen
     * test expects the holder after it, at index 1.
     */
    private static WebView web(android.app.Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * This runs after each test, whether it passed or failed, so tracker state never reaches the
     * next test.
     */
    @After
    public void endTracking() throws Exception {
        TrackRows.endTracking();
    }

    @Test
    public void flashFileIsShownInThePlayerPage() {
        // A path extra is embedded as the src attribute of an HTML page loaded as data, not loaded
        // as a URL.
        FlashPlayActivity activity = flash("path", "file:///sdcard/Download/game.swf");
        String page = shadowOf(web(activity)).getLastLoadData().data;
        assertTrue(page.contains("src=\"file:///sdcard/Download/game.swf\""));
        assertEquals("text/html", shadowOf(web(activity)).getLastLoadData().mimeType);
    }

    @Test
    public void flashPageIsChosenByTheFileType() {
        Context context = RuntimeEnvironment.getApplication();
        // The .flv page receives the URL as a file= value with its placeholder filled in. The .swf
        // page has no flashvars, and an .mp4 gets no page at all (null).
        String flv = FlashHelper.getFlashPageData(context, "http://127.0.0.1/clip.flv");
        assertTrue(flv.contains("file=http://127.0.0.1/clip.flv"));
        assertFalse(flv.contains("$FLASH_PATH$"));
        assertFalse(FlashHelper.getFlashPageData(context, "http://127.0.0.1/a.swf").contains("flashvars"));
        assertNull(FlashHelper.getFlashPageData(context, "http://127.0.0.1/clip.mp4"));
    }

    @Test
    public void sitePageLoadsInPortraitAndLinksOutsideTheListAreRefused() {
        Context context = RuntimeEnvironment.getApplication();
        // The preload sites file is copied and loaded before the activity is created, so the site
        // list is already in memory when links are checked.
        VideoSitesHelper.copyPreloadSitesFile(context, context.getFilesDir() + "/sites");
        VideoSitesHelper.getInstance().loadVideoSitesList(context);
        String start = "https://vimeo.com/76979871";
        FlashPlayActivity activity = flash("url", start);
        WebView web = web(activity);
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // False means the WebView loads this same-site link itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://vimeo.com/other"));
        // On each of four refusals the override returns true and shows the toast. Afterwards the
        // last loaded URL is the start URL again, even though about:blank was loaded just before,
        // and the activity stays open.
        for (int i = 0; i < 4; i++) {
            web.loadUrl("about:blank");
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/"));
            assertEquals("Not a supported link.", ShadowToast.getTextOfLatestToast());
            assertEquals(start, shadowOf(web).getLastLoadedUrl());
            assertFalse(activity.isFinishing());
        }
        // The fifth refused link in a row finishes the activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoExtraTheMobileVideoSiteLoads() {
        // With no extra the activity loads the mobile YouTube page.
        assertEquals("http://m.youtube.com", shadowOf(web(flash(null, null))).getLastLoadedUrl());
    }

    @Test
    public void fullscreenVideoTakesTheScreenAndGivesItBack() {
        FlashPlayActivity activity = flash("url", "https://vimeo.com/76979871");
        WebChromeClient chrome = shadowOf(web(activity)).getWebChromeClient();
        AtomicInteger keys = new AtomicInteger();
        // The fake video counts its key presses, so the test can check that Back reaches the
        // custom view.
        View video = new View(activity) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                keys.incrementAndGet();
                return true;
            }
        };
        // Showing a custom view wraps it in a FullscreenHolder added to the content frame,
        // switches to landscape and sets FLAG_FULLSCREEN.
        chrome.onShowCustomView(video, () -> { });
        ViewGroup content = activity.findViewById(android.R.id.content);
        FullscreenHolder holder = (FullscreenHolder) content.getChildAt(1);
        assertSame(video, holder.getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, keys.get());

        // A second show while one is already up is refused. Its hidden-callback runs once and no
        // child is added.
        AtomicInteger refused = new AtomicInteger();
        chrome.onShowCustomView(new View(activity), refused::incrementAndGet);
        assertEquals(1, refused.get());
        assertEquals(2, content.getChildCount());

        // Hiding removes the holder and restores portrait. It also clears the fullscreen window
        // flag and the fullscreen, hide-navigation and immersive system UI flags.
        chrome.onHideCustomView();
        assertEquals(1, content.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE));
    }

    @Test
    public void searchVideosOnAChosenSite() {
        SearchVideoActivity activity = Robolectric.setupActivity(SearchVideoActivity.class);
        // The network_back icon shows the chosen site, YouTube at first. Clicking it opens the
        // site dialog, and picking Vimeo closes the dialog.
        ImageView back = activity.findViewById(R.id.network_back);
        ((android.widget.EditText) activity.findViewById(R.id.input_search)).setText("cat videos");
        assertEquals(R.drawable.youtube, shadowOf(back.getDrawable()).getCreatedFromResId());
        back.performClick();
        AlertDialog sites = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sites.isShowing());
        sites.findViewById(R.id.vimeo).performClick();
        assertFalse(sites.isShowing());

        // The search loads into a WebView in content_panel, using the same URL that getSearchUrl
        // builds for index 1.
        activity.findViewById(R.id.icon_search).performClick();
        ViewGroup panel = activity.findViewById(R.id.content_panel);
        WebView web = (WebView) panel.getChildAt(0);
        assertEquals(Util.getSearchUrl("cat videos", 1), shadowOf(web).getLastLoadedUrl());
        assertEquals("https://vimeo.com/search?q=cat+videos", shadowOf(web).getLastLoadedUrl());

        // Two history entries give back and forward somewhere to go. Each menu button is expected
        // to call goBack or goForward exactly once.
        shadowOf(web).pushEntryToHistory("https://vimeo.com/search?q=cat+videos");
        shadowOf(web).pushEntryToHistory("https://vimeo.com/76979871");
        activity.findViewById(R.id.menu_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        activity.findViewById(R.id.menu_forward).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        activity.findViewById(R.id.menu_popup).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.popup_install));
    }

    @Test
    public void wallpaperServiceIsDeclaredAndBinds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException unless the manifest declares the service.
        assertNotNull(context.getPackageManager().getServiceInfo(new ComponentName(context, LiveWallpaperService.class), 0));
        assertNull(Robolectric.setupService(LiveWallpaperService.class).onBind(new Intent()));
    }
}
