/*
 * Offers two ways to start online playback: typing or pasting a URL, or browsing a paged slider of
 * videos fed by VideoSliderAdapter. playUrl routes a typed URL to a Flash player, a general media
 * player or a video-site handler. Clicking the input switches to an input mode that hides the
 * slider container, the description and the trending title, and the IME back key restores them. A
 * URL that matches none of the handlers reveals mDolphinView, and may replace its click handler so
 * that it passes that URL to Util.loadUrlWithDolphin. mDolphinView's visibility is recomputed on
 * every non-empty submission.
 */
package dolphin.video.players;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeren.player.MainPlayActivity;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.calvinix.swfplayer.util.Tracker;

import dolphin.video.players.adapter.VideoSliderAdapter;
import dolphin.video.players.util.MediaUtil;
import dolphin.video.players.util.Util;
import dolphin.video.players.view.SmartEditText;

public class NetworkStreamActivity extends Activity {

    private SmartEditText mInputEt;
    private Button mSearchBtn;
    private ViewPager mVideoSlider;
    private VideoSliderAdapter mVideoSliderAdapter;
    private TextView mDescTv;
    private TextView mExample;
    private View mDolphinView;
    private TextView mLoading;
    private View mTrendingTitle;
    private View mContainer;
    private View mPrevImg;
    private View mNextImg;
    private View mBackImg;
    private View mInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_stream);
        
        mInputEt = (SmartEditText) findViewById(R.id.input_edit);
        mInputEt.setOnPasteListener(new SmartEditText.OnPasteListener() {
            @Override
            public void onPaste() {
                Tracker.DefaultTracker.trackEvent("network_stream_page", "paste", "");            
            }
        });
        // Entering input mode also changes the hint. After that the hint no longer starts with
        // "http", so an empty submission in playUrl shows a toast instead of playing the sample
        // clip.
        mInputEt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputEt.setHint("Enter or paste video URL");
                mExample.setText("Please paste a video URL into the search box");

                mContainer.setVisibility(View.GONE);
                mDescTv.setVisibility(View.GONE);
                mTrendingTitle.setVisibility(View.GONE);
                
                Tracker.DefaultTracker.trackEvent("network_stream_page", "input", "");
            }
        });
        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Only the Done action submits. Other IME actions return false so their default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    playUrl();
                    return true;
                }
                return false;
            }
        });
        mInputEt.setBackKeyListener(new SmartEditText.BackKeyListener() {
            @Override
            public void onImeBack() {
                // The description's visibility marks input mode, and the three hidden views are
                // restored together only when it is hidden.
                if(mDescTv.getVisibility() != View.VISIBLE) {
                    mContainer.setVisibility(View.VISIBLE);
                    mDescTv.setVisibility(View.VISIBLE);
                    mTrendingTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        
        mSearchBtn = (Button) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playUrl();
            }
        });
        
        mBackImg = findViewById(R.id.back);
        mBackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mInfo = findViewById(R.id.page_info);
        mInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NetworkStreamActivity.this, AboutActivity.class));
                Tracker.DefaultTracker.trackEvent("about_page", "launch_from", "network_stream");
            }
        });
        
        mVideoSlider = (ViewPager) findViewById(R.id.video_slider);
        mVideoSliderAdapter = new VideoSliderAdapter(this);
        mVideoSlider.setAdapter(mVideoSliderAdapter);
        // Keeps up to three pages on each side of the current one alive and puts a 30-pixel gap
        // between pages. Turning off child clipping lets page content draw beyond the pager's own
        // bounds.
        mVideoSlider.setOffscreenPageLimit(3);
        mVideoSlider.setPageMargin(30);
        mVideoSlider.setClipChildren(false);
        
        // The first data change marks that content has arrived, so the loading text and the pager
        // background are cleared once. Later changes find the text already gone and do nothing.
        mVideoSliderAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if(mLoading.getVisibility() == View.VISIBLE) {
                    mVideoSlider.setBackgroundDrawable(null);
                    mLoading.setVisibility(View.GONE);
                }
            }
        });
        
        mVideoSlider.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The selected index is made 1-based before asking the adapter whether more
                // content is needed; landing on index 4 passes 5. arg0 goes unused because the
                // pager is queried directly.
                int position = mVideoSlider.getCurrentItem() + 1;
                Tracker.DefaultTracker.trackEvent("network_stream_page", "slide_operate", "slide_video");
                if(mVideoSliderAdapter.shouldUpdateVideoContent(position)) {
                    mVideoSliderAdapter.fetchNewVideoContent();
                }
            }
        });
        
        mPrevImg = findViewById(R.id.prev_icon);
        mPrevImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the target index, so "previous" on the first page or "next" on
                // the last leaves the page unchanged.
                mVideoSlider.setCurrentItem(mVideoSlider.getCurrentItem() - 1, true);
            }
        });
        
        mNextImg = findViewById(R.id.next_icon);
        mNextImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoSlider.setCurrentItem(mVideoSlider.getCurrentItem() + 1, true);
            }
        });
        
        // These fields are assigned after the listeners above that use them. That works because
        // none of those listeners can fire until onCreate has returned.
        mDescTv = (TextView) findViewById(R.id.online_desc_text);

        mExample = (TextView) findViewById(R.id.input_example);

        mDolphinView = findViewById(R.id.online_dolphin_btn);
        mDolphinView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default behaviour: launch the installed app, or open its store page when a
                // market app is present. The install click is tracked even when no market is
                // available.
                if(Util.isPackageInstalled(NetworkStreamActivity.this, Constants.DOLPHIN_NAME)) {
                    Util.startAppWithPackageName(NetworkStreamActivity.this, Constants.DOLPHIN_NAME);
                    Tracker.DefaultTracker.trackEvent("network_stream_page", "click", "click_launch_btn");
                } else {
                    if(Util.isMarketAvailable(NetworkStreamActivity.this)) {
                        Util.launchMarket(NetworkStreamActivity.this,
                                "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_video%26utm_source%3ddolphin_video%26utm_medium%3donline_page%26utm_campaign%3donline_page");
                    }
                    
                    Tracker.DefaultTracker.trackEvent("network_stream_page", "click", "click_install_btn");
                }
            }
        });
        
        mLoading = (TextView) findViewById(R.id.loading_text);
        mTrendingTitle = findViewById(R.id.trending_title);
        mContainer = findViewById(R.id.pager_container);
    }
    
    /**
     * Reads the input field and starts playback for it. For a URL no player handles, it offers the
     * external app instead.
     */
    private void playUrl() {
        Intent intent;
        String url = mInputEt.getText().toString();
        if(TextUtils.isEmpty(url)) {
            // With no input, a hint holding a URL means the sample video is offered
            url = mInputEt.getHint().toString();
            // Only a hint that starts with "http" plays the fixed sample clip. The hint set on
            // click, "Enter or paste video URL", falls through to the toast.
            if(!TextUtils.isEmpty(url) && url.startsWith("http")) {
                intent = new Intent(this, FlashPlayActivity.class);
                intent.putExtra("path", "http://media.example/resources/sample_video/sample.flv");
                startActivity(intent);
            } else {
                Toast.makeText(this, "Please input URL.", Toast.LENGTH_SHORT).show();
            }
        } else {
           String ext = FileUtils.getExtension(url);
            if (!MediaUtil.hasScheme(url)) {
               url = "http://" + url;
            }
            // Stays false on every playable branch, so a successful play hides an mDolphinView
            // left visible by an earlier failed attempt.
            boolean installDolphin = false;
            // Order matters: Flash URLs are checked first, then directly playable media, then
            // known video sites. Only a URL that matches none of them reaches the external-app
            // offer.
            if(MediaUtil.isFlashUrl(url)) {
                intent = new Intent(this, FlashPlayActivity.class);
                intent.putExtra("path", url);
                startActivity(intent);
                Tracker.DefaultTracker.trackEvent("play_page", "play_from", "network_stream");
            } else if(MediaUtil.isSupportedMedia(url)) {
                intent = new Intent(this, MainPlayActivity.class);
                intent.setDataAndType(Uri.parse(url), "");
                startActivity(intent);
                Tracker.DefaultTracker.trackEvent("play_page", "play_from", "network_stream");
            } else {
                Uri uri = Uri.parse(url);
                if(uri != null && VideoSitesHelper.getInstance().isValidVideoSite(uri.getHost(), uri.getPath())) {
                    intent = new Intent(this, FlashPlayActivity.class);
                    // The extra key here is "url", while direct Flash URLs use "path", so
                    // FlashPlayActivity receives site pages and media files under different keys.
                    intent.putExtra("url", url);
                    startActivity(intent);
                    Tracker.DefaultTracker.trackEvent("play_page", "play_from", "network_stream");
                } else {  
                    mExample.setText("This kind of url doesn't supported.");
                    installDolphin = true;
                    if(Util.isPackageInstalled(this, Constants.DOLPHIN_NAME)) {
                        Tracker.DefaultTracker.trackEvent("network_stream_page", "show", "launch_btn");
                        
                        // The button is turned from install into launch in place. Its new handler
                        // captures this submission's URL and stays until a later unsupported
                        // submission replaces it.
                        findViewById(R.id.download_icon).setVisibility(View.GONE);
                        ((TextView)findViewById(R.id.download_text)).setText("Launch Dolphin");
                        final String launchUrl = url;
                        mDolphinView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When Util.isUrl rejects the captured text, the app is only
                                // started, with nothing passed to it.
                                if(Util.isUrl(launchUrl)) {
                                    Util.loadUrlWithDolphin(NetworkStreamActivity.this, launchUrl);
                                } else {
                                    Util.startAppWithPackageName(NetworkStreamActivity.this, Constants.DOLPHIN_NAME);
                                }
                                
                                Tracker.DefaultTracker.trackEvent("network_stream_page", "click", "click_launch_btn");
                            }
                        });
                    } else {
                        Tracker.DefaultTracker.trackEvent("network_stream_page", "show", "install_btn");
                    }
                }
                
                // Reports the host when a Uri exists and the raw text otherwise.
                if(uri != null) {
                    Tracker.DefaultTracker.trackEvent("network_stream_page", "play_site", uri.getHost());
                } else {
                    Tracker.DefaultTracker.trackEvent("network_stream_page", "play_site", url);
                }
            }
            
            mDolphinView.setVisibility(installDolphin?View.VISIBLE:View.GONE);
            
            // With no extension, the whole URL is reported in its place.
            if(TextUtils.isEmpty(ext)) {
                ext = url;
            }
            Tracker.DefaultTracker.trackEvent("network_stream_page", "play", ext);
            Tracker.DefaultTracker.trackEvent("network_stream_page", "prefix", MediaUtil.getScheme(url));
        }
    }
}
