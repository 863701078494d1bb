/*
 * Robolectric tests of AboutActivity and SearchNoticeDialog. Apps installs a market, mail or
 * browser app as each test needs, and click performs a view's click and returns the next intent
 * the activity started. The tests check which link, mail or launch each row opens depending on the
 * apps present, and that clicks do nothing when no target app exists. Tracking is ended after each
 * test.
 */
package dolphin.video.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lorviren.analytics.TrackRows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Returns null when the click started nothing, which is how missing-app cases are checked.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void endTracking() throws Exception {
        TrackRows.endTracking();
    }

    @Test
    public void aboutWithoutTheBrowserOffersItFromTheMarket() throws Exception {
        // With a market and a mail app but no browser, install and update open market links and
        // the download icon shows.
        Apps.market();
        Apps.install("org.example.mail", Intent.ACTION_SENDTO, "mailto");
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);

        assertEquals("V1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.download_icon).getVisibility());
        assertEquals(Uri.parse(Constants.MARKET_CLIENT_URL_ABOUT), click(about, R.id.about_install).getData());
        assertEquals(Uri.parse(Constants.MARKET_CLIENT_URL_UPDATE), click(about, R.id.check_update).getData());

        // Feedback opens the installed mail app with a mailto to the support address.
        Intent mail = click(about, R.id.feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + FeedBackHelper.getSupportEmail(), mail.getDataString());

        Intent privacy = click(about, R.id.privacy_item);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://www.vendor.example/privacy/privacy-policy", privacy.getDataString());

        // The title row finishes the screen.
        about.findViewById(R.id.about_title).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aboutWithTheBrowserLaunchesIt() throws Exception {
        // With the browser installed, the install row reads the launch text, hides the download
        // icon and starts that browser component.
        ComponentName browser = Apps.browser();
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(about.getString(R.string.launch_dolphin),
                ((TextView) about.findViewById(R.id.download_text)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.download_icon).getVisibility());
        assertEquals(browser, click(about, R.id.about_install).getComponent());
    }

    @Test
    public void withoutAMarketAppInstallAndUpdateOpenNothing() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // With no market app, install and update start nothing.
        assertNull(click(about, R.id.about_install));
        assertNull(click(about, R.id.check_update));
    }

    @Test
    public void feedbackWithoutAMailAppOpensTheFeedbackPage() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // Without a mail app, feedback opens a web page whose query carries the os, package name
        // and version name.
        Uri page = click(about, R.id.feedback).getData();
        assertEquals("survey.vendor.example", page.getHost());
        assertEquals("android", page.getQueryParameter("os"));
        assertEquals("dolphin.video.players", page.getQueryParameter("pn"));
        assertEquals("1.0", page.getQueryParameter("vn"));
    }

    @Test
    public void installNoticeOpensTheMarketPage() throws Exception {
        Apps.market();
        SearchNoticeDialog notice = Robolectric.setupActivity(SearchNoticeDialog.class);
        // The notice's install button opens the market page and shows no toast.
        assertEquals(Uri.parse(Constants.MARKET_CLIENT_URL_DIALOG), click(notice, R.id.install).getData());
        assertNull(ShadowToast.getLatestToast());
    }
}
