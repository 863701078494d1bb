/*
 * Shows the start screen with three entries: online search, local videos and network streams. The
 * search entry's layout is chosen at startup from whether the browser package is installed. Its
 * click either opens the mobile video site in that browser, goes straight to the market, or shows
 * an install dialog, depending on which layout was inflated. onCreate also loads the video sites
 * list, copying the bundled file first when none exists, and schedules a delayed launch event.
 */
package dolphin.video.players;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;

import com.calvinix.swfplayer.util.Tracker;

import dolphin.video.players.api.VideoSitesService;
import dolphin.video.players.util.ABTestUtil;
import dolphin.video.players.util.Util;

/**
 * An Activity with start screen, show all user choices.
 */
public class EntryActivity extends AppCompatActivity {

    @SuppressWarnings("unused")
    private final static String TAG = "FlashPlayer";
    private static final int REQUEST_CODE = 5000;
    private View entry_search;
    private View entry_local;
    private View entry_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_layout);
        initViews();
        // Launch tracking is deferred inside trackLaunch, so it does not hold up the sites loading
        // below.
        trackLaunch();

        // The config update runs only on the branch where a sites file already exists; on a fresh
        // install the async task copies and loads the file instead.
        if (VideoSitesHelper.isSitesFileExisted(this)) {
            VideoSitesHelper.getInstance().loadVideoSitesList(this);

            // Only do the update operation when the app is launched.
            VideoSitesService.updateVideoSitesConfig(this);
        }
        else {
            // Copy the sites info file and load it.
            (new VideoSitesHelper.CopyAndLoadSitesFileAsyncTask()).execute(this);
        }
    }

    private void initViews() {
        entry_local = findViewById(R.id.entry_local);
        entry_url = findViewById(R.id.entry_url);

        // The search entry is inflated from a stub, so entry_search and search_desc can only be
        // looked up after stub.inflate().
        ViewStub stub = (ViewStub)findViewById(R.id.entry_search_stub);
        //Check if dolphin installed
        if (Util.isPackageInstalled(this, Constants.DOLPHIN_NAME)) {
            stub.setLayoutResource(R.layout.search_entry_default);
        }
        else {
            stub.setLayoutResource(ABTestUtil.getDirectSearchEntryLayout());
        }
        stub.inflate();
        // This is null when the inflated layout has no search_desc view; the click handler uses
        // that to choose between a direct market link and the notice dialog.
        final View searchDesc = findViewById(R.id.search_desc);
        entry_search = findViewById(R.id.entry_search);
        entry_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package may be installed after the layout was chosen, so each click checks
                // again; when it is installed, the browser branch wins whatever layout is showing.
                if (Util.isPackageInstalled(EntryActivity.this, Constants.DOLPHIN_NAME)) {
                    // Open Dolphin Browser
                    Util.loadUrlWithDolphin(EntryActivity.this, "https://m.youtube.com");
                    Tracker.DefaultTracker.trackEvent("homepage", "click", "search_videos_online_btn");
                }
                else if (searchDesc != null){
                    //Open url of Dolphin in Google Play
                    String url = Constants.MARKET_CLIENT_URL_DIRECT;
                    Util.launchMarket(EntryActivity.this, url);
                    Tracker.DefaultTracker.trackEvent("search_videos_online", "go_to_google_play", "");
                }
                else {
                    // Show the install notice dialog
                    Intent intent = new Intent(EntryActivity.this, SearchNoticeDialog.class);
                    startActivity(intent);
                    Tracker.DefaultTracker.trackEvent("search_videos_online", "install_dolphin_dialog", "show_install_dolphin_dialog");
                }
            }
        });

        // Local videos and network streams open their own activities with no extras.
        entry_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(EntryActivity.this, LocalVideosActivity.class));
                Tracker.DefaultTracker.trackEvent("homepage", "click", "local_videos_btn");
            }
        });

        entry_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.DefaultTracker.trackEvent("homepage", "click", "network_stream_btn");

                Intent networkStreams = new Intent(EntryActivity.this, NetworkStreamActivity.class);
                startActivity(networkStreams);
            }
        });
    }

    private void trackLaunch() {
        // Send the launch event after a short delay; the first launch is reported only once.
        final Handler handler = new Handler();
        // The Handler is created on the UI thread in onCreate, so the runnable runs there about
        // 3000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Util.setLaunchStatus records the first launch, so later runs take the
                // normal_launch branch; both branches tag whether the browser package is
                // installed.
                if (Util.isFirstLaunch(EntryActivity.this)) {
                    // Send the first launch event.
                    if (Util.isPackageInstalled(EntryActivity.this, Constants.DOLPHIN_NAME)) {
                        Tracker.DefaultTracker.trackEvent("launch", "first_launch", "installed_dolphin_int");
                    }
                    else {
                        Tracker.DefaultTracker.trackEvent("launch", "first_launch", "not_installed_dolphin_int");
                    }
                    Util.setLaunchStatus(EntryActivity.this);
                }
                else {
                    // Send the normal launch event.
                    if (Util.isPackageInstalled(EntryActivity.this, Constants.DOLPHIN_NAME)) {
                        Tracker.DefaultTracker.trackEvent("launch", "normal_launch", "installed_dolphin_int");
                    }
                    else {
                        Tracker.DefaultTracker.trackEvent("launch", "normal_launch", "not_installed_dolphin_int");
                    }
                }
            }
        }, 3000);
    }

}
