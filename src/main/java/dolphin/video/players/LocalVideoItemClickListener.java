/*
 * Item click handler for the local videos list: it opens MainPlayActivity on the tapped video and
 * logs both the list click and the play source.
 */
package dolphin.video.players;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.mimeren.player.MainPlayActivity;
import com.calvinix.swfplayer.stats.StatsTracker;

final class LocalVideoItemClickListener implements AdapterView.OnItemClickListener {
    private LocalVideosActivity activity;

    LocalVideoItemClickListener(LocalVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intent intent = new Intent(activity, MainPlayActivity.class);
        // The activity's swipeRefresh adapter returns the file path, or an empty string for an
        // unreachable row; the MIME type is left empty.
        intent.setDataAndType(Uri.parse((String) activity.swipeRefresh.getItem(i)), "");
        activity.startActivity(intent);
        StatsTracker.trackEvent("local_videos_page", "click", "videos");
        StatsTracker.trackEvent("play_page", "play_from", "local_video");
    }
}
