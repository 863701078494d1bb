/*
 * Shows the search_notice layout as a standalone screen whose install button opens an external
 * app's store listing when a market app is available. The click is tracked whether or not a market
 * app exists, and the screen stays open afterwards because nothing here finishes it.
 */
package dolphin.video.players;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.calvinix.swfplayer.util.Tracker;

import dolphin.video.players.util.Util;

public class SearchNoticeDialog extends Activity {
    private Button mButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_notice);
    
        mButton = (Button) findViewById(R.id.install);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isMarketAvailable(SearchNoticeDialog.this)) {
                    Util.launchMarket(SearchNoticeDialog.this,
                            "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_video%26utm_source%3ddolphin_video%26utm_medium%3dinstall_dolphin_dialog%26utm_campaign%3dinstall_dolphin_dialog");
                }
                Tracker.DefaultTracker.trackEvent("search_videos_online", "install_dolphin_dialog", "click_install_dolphin_btn");
            }
        });
    }
}
