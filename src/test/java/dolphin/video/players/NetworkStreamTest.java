/*
 * Robolectric tests for the network stream screen. They cover where a submitted URL goes, empty
 * input, unsupported URLs with and without the browser, input mode, pasting and the trending
 * slider. setUp points trending_base_url at a local server that serves the bundled sites file and
 * the trending stub. It then copies and loads the sites list into the helper singleton before
 * building the activity, so site URLs are recognised from the first submit. Each test drives the
 * input as the keyboard's Done key does and reads the next started intent, which is null when
 * nothing starts.
 */
package dolphin.video.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calvinix.swfplayer.util.BelugaTracker;
import com.lorviren.analytics.TrackRows;
import com.mimeren.player.MainPlayActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dolphin.video.players.view.SmartEditText;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkStreamTest {
    private StandInServer server;
    private NetworkStreamActivity activity;
    private SmartEditText input;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, "src/main/res/raw/sites", "stubs/standin/trending.json");
        System.setProperty("trending_base_url", server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        // The copy goes first because loadVideoSitesList reads the list from the saved files/sites
        // file.
        VideoSitesHelper.copyPreloadSitesFile(context, context.getFilesDir() + "/sites");
        VideoSitesHelper.getInstance().loadVideoSitesList(context);
        activity = Robolectric.setupActivity(NetworkStreamActivity.class);
        input = activity.findViewById(R.id.input_edit);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("trending_base_url");
        server.stop();
        TrackRows.endTracking();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Types the text and submits it with the IME's Done key. */
    private Intent submit(String text) {
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void submittedUrlsGoToTheScreenThatPlaysThem() throws Exception {
        Intent media = submit("127.0.0.1/video/clip.mp4");
        assertEquals(MainPlayActivity.class.getName(), media.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1/video/clip.mp4"), media.getData());
        assertEquals("", media.getType());

        // A .swf URL goes to the flash player unchanged, in the path extra.
        Intent flash = submit("http://127.0.0.1/games/tetris.swf");
        assertEquals(FlashPlayActivity.class.getName(), flash.getComponent().getClassName());
        assertEquals("http://127.0.0.1/games/tetris.swf", flash.getStringExtra("path"));

        // A URL on a listed site is passed on in the url extra, and the browser button stays
        // hidden.
        Intent site = submit("https://vimeo.com/76979871");
        assertEquals("https://vimeo.com/76979871", site.getStringExtra("url"));
        assertFalse(shown(R.id.online_dolphin_btn));

        // The search button submits the text still in the input, so the same site URL is started
        // again.
        activity.findViewById(R.id.search_btn).performClick();
        assertEquals("https://vimeo.com/76979871", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void flashComesBeforeMediaAndMediaBeforeSites() {
        // On a listed site, .flv still goes to the path extra and .webm to the media player, so
        // the extension checks decide before the site list does.
        assertEquals("https://vimeo.com/a.flv", submit("https://vimeo.com/a.flv").getStringExtra("path"));
        assertEquals(MainPlayActivity.class.getName(), submit("https://vimeo.com/a.webm").getComponent().getClassName());
    }

    @Test
    public void emptyInputPlaysTheSampleOnlyWhileTheHintIsAUrl() {
        // While the hint still shows an example URL, empty input plays a sample whose path ends in
        // .flv.
        Intent sample = submit("");
        assertEquals(FlashPlayActivity.class.getName(), sample.getComponent().getClassName());
        assertTrue(sample.getStringExtra("path").endsWith(".flv"));

        // Tapping the input swaps the hint for a prompt. After that, empty input starts nothing
        // and asks for a URL.
        input.performClick();
        assertNull(submit(""));
        assertEquals("Please input URL.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unsupportedUrlOffersTheBrowserThatOpensIt() throws Exception {
        // The browser is installed before submitting, so the unsupported URL is offered to it
        // rather than to the market.
        Apps.browser();
        assertNull(submit("http://www.example.com/page"));
        assertEquals("This kind of url doesn't supported.", ((TextView) activity.findViewById(R.id.input_example)).getText().toString());
        assertTrue(shown(R.id.online_dolphin_btn));
        // With the browser present, the download icon stays hidden.
        assertFalse(shown(R.id.download_icon));
        activity.findViewById(R.id.online_dolphin_btn).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Apps.BROWSER, open.getPackage());
        assertEquals(Uri.parse("http://www.example.com/page"), open.getData());
    }

    @Test
    public void unsupportedUrlWithoutTheBrowserOffersTheMarket() throws Exception {
        Apps.market();
        submit("http://www.example.com/page");
        // Without the browser, the button shows the download icon and leads to the market's online
        // client URL.
        assertTrue(shown(R.id.download_icon));
        activity.findViewById(R.id.online_dolphin_btn).performClick();
        assertEquals(Uri.parse(Constants.MARKET_CLIENT_URL_ONLINE), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void inputModeHidesTheSliderUntilTheImeBackKeyAndPasteIsTracked() throws Exception {
        // Tapping the input enters input mode: the hint becomes the prompt, and the slider,
        // description and trending title are hidden.
        input.performClick();
        assertEquals("Enter or paste video URL", input.getHint().toString());
        assertFalse(shown(R.id.pager_container));
        assertFalse(shown(R.id.online_desc_text));
        assertFalse(shown(R.id.trending_title));

        // The IME's back key is delivered through onKeyPreIme, as it is while the keyboard is
        // open, and it leaves input mode.
        input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(R.id.pager_container));
        assertTrue(shown(R.id.online_desc_text));
        assertTrue(shown(R.id.trending_title));

        // After the tracker is ready, the context menu's paste item fills the input from the
        // clipboard and records a paste action row.
        MainLooper.waitFor(BelugaTracker::initialized);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "http://127.0.0.1/a.mp4"));
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("http://127.0.0.1/a.mp4", input.getText().toString());
        MainLooper.waitFor(() -> TrackRows.has(activity, "act", "paste"));
    }

    @Test
    public void trendingSliderPagesThroughTheListAndPlaysATappedVideo() throws Exception {
        ViewPager slider = activity.findViewById(R.id.video_slider);
        // The first trending load fills five pages.
        MainLooper.waitFor(() -> slider.getAdapter().getCount() == 5);
        assertFalse(shown(R.id.loading_text));

        // The next and prev icons move the slider one page each way.
        activity.findViewById(R.id.next_icon).performClick();
        assertEquals(1, slider.getCurrentItem());
        activity.findViewById(R.id.prev_icon).performClick();
        assertEquals(0, slider.getCurrentItem());

        // Reaching the last page loads more: item 4 of 5 grows the list to 10, and item 9 of 10
        // grows it to 12. At item 11 of 12 the count is still 12 after a second, so no further
        // page is added.
        slider.setCurrentItem(4, false);
        MainLooper.waitFor(() -> slider.getAdapter().getCount() == 10);
        slider.setCurrentItem(9, false);
        MainLooper.waitFor(() -> slider.getAdapter().getCount() == 12);
        slider.setCurrentItem(11, false);
        // A fixed wait is used here because the check is that nothing more arrives.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, slider.getAdapter().getCount());

        // ViewPager keeps only pages near the current item as children, so item 11 is searched for
        // among them by title. If none matches, page stays null and the click throws.
        View page = null;
        for (int i = 0; i < slider.getChildCount(); i++) {
            TextView title = slider.getChildAt(i).findViewById(R.id.slide_title);
            if ("Night sky time lapse".contentEquals(title.getText())) {
                page = slider.getChildAt(i);
            }
        }
        page.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashPlayActivity.class.getName(), play.getComponent().getClassName());
        // The tapped video is played through FlashPlayActivity, with the play URL constant
        // followed by its id v12 in the url extra.
        assertEquals(Constants.YOUTUBE_PLAY_URL + "v12", play.getStringExtra("url"));
    }

    @Test
    public void backFinishesAndInfoOpensAbout() {
        activity.findViewById(R.id.page_info).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
