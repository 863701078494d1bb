/*
 * Click handler for the about page's update button: it only shows a short "Currently not
 * available." toast and logs a check_update_btn event.
 */
package dolphin.video.players;

import android.view.View;
import android.widget.Toast;

import com.calvinix.swfplayer.stats.StatsTracker;

final class AboutUpdateClickListener implements View.OnClickListener {
    private AboutActivity activity;

    AboutUpdateClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Toast.makeText(activity, "Currently not available.", 0).show();
        StatsTracker.trackEvent("about_page", "click", "check_update_btn");
    }
}
