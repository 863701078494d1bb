/*
 * Click handler for the about page's feedback button: it sends getDeviceInfo's text as the message
 * body through FeedbackHelper, then logs the click.
 */
package dolphin.video.players;

import android.view.View;

import com.calvinix.swfplayer.stats.StatsTracker;

import java.util.ArrayList;

final class AboutFeedbackClickListener implements View.OnClickListener {
    private AboutActivity activity;

    AboutFeedbackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The empty attachment list sends launchEmailIntent down its plain SENDTO branch.
        new FeedbackHelper().sendFeedback(activity, "help@feedback.example", "subject", FeedbackHelper.getDeviceInfo(activity), new ArrayList<String>());
        StatsTracker.trackEvent("about_page", "click", "send_feedback_btn");
    }
}
