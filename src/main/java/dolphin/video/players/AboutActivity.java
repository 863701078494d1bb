/*
 * Builds an about screen whose buttons launch or install the browser package named by
 * Constants.DOLPHIN_NAME, check for updates, send feedback and open a privacy policy page, while
 * tapping the header closes it. The install button's label and icon are set once in onCreate,
 * based on whether that package is installed. Each click checks again, so the action matches the
 * device state at tap time. Clicks and the showing of the install button are reported through
 * Tracker, and the version label shows this app's versionName with a V prefix.
 */
package dolphin.video.players;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinix.swfplayer.util.Tracker;

import dolphin.video.players.util.Util;

import java.util.ArrayList;

/**
 * Shows the app level configurations, like dolphin installation/version etc.
 */
public class AboutActivity extends Activity {

    private View mBackImg;
    private View mButton;
    private TextView mButtonText;
    /**
     * Animated download icon; it is hidden when the package is already installed and is animated
     * from onWindowFocusChanged.
     */
    private ImageView mButtonIcon;
    private View mCheckUpdate;
    private View mFeedBack;
    private TextView mPrivacyPolicyBtn;

    /**
     * Every view below comes from R.layout.about, so setContentView must run before any
     * findViewById call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        mBackImg = findViewById(R.id.about_title);
        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        mButton = findViewById(R.id.about_install);
        mButtonIcon = (ImageView)findViewById(R.id.download_icon);
        mButtonText = (TextView)findViewById(R.id.download_text);
        // When the package is installed, the button reads as a launcher and the icon is hidden;
        // otherwise the default install look stays and its showing is tracked.
        if (Util.isPackageInstalled(this, Constants.DOLPHIN_NAME)) {
            mButtonText.setText(R.string.launch_dolphin);
            mButtonIcon.setVisibility(View.GONE);
        }
        else {
            Tracker.DefaultTracker.trackEvent("about_page", "show", "show_install_btn");
        }
        
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Util.isPackageInstalled(AboutActivity.this, Constants.DOLPHIN_NAME)) {
                    Util.startAppWithPackageName(AboutActivity.this, Constants.DOLPHIN_NAME);
                    Tracker.DefaultTracker.trackEvent("about_page", "click", "launch_dolphin_browser_btn");
                } else {
                    // Open the market with Dolphin link.
                    if (Util.isMarketAvailable(AboutActivity.this)) {
                        // The market is opened only when a market app is available, but the
                        // install click is tracked either way.
                        String url = Constants.MARKET_CLIENT_URL_ABOUT;
                        Util.launchMarket(AboutActivity.this, url);
                    }
                    Tracker.DefaultTracker.trackEvent("about_page", "click", "install_dolphin_browser_btn");
                }
            }

        });

        mCheckUpdate = findViewById(R.id.check_update);
        mCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.checkUpdate(AboutActivity.this);
                Tracker.DefaultTracker.trackEvent("about_page", "click", "check_update_btn");
            }
        });

        mFeedBack = findViewById(R.id.feedback);
        mFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty attachment list makes FeedBackHelper.sendEmail take its plain mailto
                // branch rather than building a send-with-attachments intent.
                FeedBackHelper helper = new FeedBackHelper();
                helper.sendFeedback(AboutActivity.this, FeedBackHelper.getSupportEmail(),
                        FeedBackHelper.getSubject(AboutActivity.this),
                        FeedBackHelper.getEmailContent(AboutActivity.this),
                        new ArrayList<String>());
                Tracker.DefaultTracker.trackEvent("about_page", "click", "send_feedback_btn");
            }
        });

        ((TextView)findViewById(R.id.about_version)).setText("V" + Util.getPackageInfo(this).versionName);

        mPrivacyPolicyBtn = (TextView)findViewById(R.id.privacy_item);
        mPrivacyPolicyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.vendor.example/privacy/privacy-policy");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The animation is started once the window gains focus, so the frames run while the
            // screen is visible; the null check covers an icon with no drawable.
            final AnimationDrawable animationDrawable = (AnimationDrawable)mButtonIcon.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

}
