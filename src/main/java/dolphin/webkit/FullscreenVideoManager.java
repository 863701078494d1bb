/*
 * Manages one fullscreen video player for the process. A lazily created singleton holds the
 * callbacks, while the player lives in a static field whose non-null value means a video is
 * showing. startVideo creates the player, shows it as a custom view through the view's
 * WebChromeClient and wires up the adapter callbacks. reportVideo then fills PlayerSettings from
 * AddonUtil and starts playback. takeVideoPlayer hands the player to another owner, after which
 * hide, pause and resume go to that owner's callback. The web view is held weakly, so every use
 * has to allow for it being gone.
 */
package dolphin.webkit;

import android.content.Context;
import android.widget.FrameLayout;

import com.mimeren.player.PlaybackPositionCallback;
import com.mimeren.player.PlayerProgressCallback;
import com.mimeren.player.PlayerSettings;
import com.mimeren.player.SimpleCallback;
import com.mimeren.player.StatisticsReporter;
import com.mimeren.player.CloseCallback;
import com.mimeren.player.VideoPlayerView;
import com.mimeren.player.addon.AddonListener;
import com.mimeren.player.addon.AddonManager;

import dolphin.util.Log;

import java.lang.ref.WeakReference;

public final class FullscreenVideoManager
{
    /**
     * getInstance creates this on first use and has no locking.
     */
    static FullscreenVideoManager instance = null;

    /**
     * Shared by all callers; null before startVideo and again after the player is released or
     * taken.
     */
    static VideoPlayerView videoPlayer = null;

    String pageUrl;

    WeakReference<WebViewClassic> webViewRef;

    /**
     * Stamped by reportVideo and consumed by VideoTimeoutAdapter, which treats 0 as nothing
     * pending.
     */
    int lastActivityTime;

    /**
     * Set only by takeVideoPlayer and cleared by startVideo. While non-null, FullscreenCallback
     * forwards hide, pause and resume to it instead of to the player.
     */
    WebChromeClient.CustomViewCallback customViewCallback;

    private CloseCallback closeListener;

    private PlayerProgressCallback eventListener;

    private final WebChromeClient.CustomViewCallback hideCallback;

    private final SimpleCallback hideListener;

    private AddonListener cacheListener;

    private PlaybackPositionCallback timeoutListener;

    private final StatisticsReporter trackingListener;

    public static FullscreenVideoManager getInstance()
    {
        if(instance == null)
            instance = new FullscreenVideoManager();
        return instance;
    }

    public static boolean isVideoPlaying()
    {
        return videoPlayer != null;
    }

    /**
     * Calls the player's onLoadSuccess, and does nothing when no video is showing.
     */
    public static void pauseVideo()
    {
        if(videoPlayer != null)
            videoPlayer.onLoadSuccess();
    }

    /**
     * The argument is not read; only the player's onLoadFailed is called.
     */
    public static void stopVideo(String s)
    {
        if(videoPlayer != null)
            videoPlayer.onLoadFailed();
    }

    protected FullscreenVideoManager()
    {
        lastActivityTime = 0;
        customViewCallback = null;
        hideCallback = new FullscreenCallback(this);
        hideListener = new FullscreenHideAdapter(this);
        trackingListener = new VideoTrackingAdapter(this);
        eventListener = new VideoEventAdapter(this);
        timeoutListener = new VideoTimeoutAdapter(this);
        cacheListener = new VideoCacheAdapter(this);
        closeListener = new VideoCloseAdapter(this);
    }

    /**
     * Hands the player to the caller and clears the static field, so isVideoPlaying returns false
     * afterwards. When there is no player it returns null and does not store the callback.
     */
    public final VideoPlayerView takeVideoPlayer(WebChromeClient.CustomViewCallback customviewcallback)
    {
        VideoPlayerView videoplayerview;
        if(videoPlayer != null)
        {
            customViewCallback = customviewcallback;
            videoplayerview = videoPlayer;
            videoPlayer = null;
        } else
        {
            videoplayerview = null;
        }
        return videoplayerview;
    }

    /**
     * Does nothing while a player exists, so a second start cannot replace a running video.
     */
    public final void startVideo(Context context, WebViewClassic webviewclassic, String s)
    {
        if(videoPlayer == null)
        {
            AddonManager.getInstance().setListener(cacheListener);
            pageUrl = s;
            customViewCallback = null;
            webViewRef = new WeakReference(webviewclassic);
            VideoPlayerView.setResources(WebKitResources.getResourcesContext());
            videoPlayer = new VideoPlayerView(context);
            new FrameLayout.LayoutParams(0xfffffffe, 0xfffffffe, 17);
            videoPlayer.setVisibility(0);
            WebChromeClient webchromeclient = ((WebViewClassic)webViewRef.get()).getWebChromeClient();
            if(webchromeclient != null)
            {
                // The prereader's view may not show fullscreen video. The new player is dropped
                // before any listener is set, and the method returns.
                if(webViewRef.get() == Prereader.getInstance().getPrereadView())
                {
                    Log.e("Media", "error:Prereader webviewclassic");
                    videoPlayer = null;
                    return;
                }
                webchromeclient.onShowCustomView(videoPlayer, hideCallback);
                if(webViewRef != null && webViewRef.get() != null && ((WebViewClassic)webViewRef.get()).fullscreenObserver != null)
                    ((WebViewClassic)webViewRef.get()).fullscreenObserver.onEnterFullscreen();
            } else
            {
                videoPlayer = null;
                return;
            }
            // Listeners are wired only after the player has been shown as a custom view; without a
            // WebChromeClient the new player is dropped and the method returns.
            if(videoPlayer != null)
            {
                videoPlayer.setPlayListener(closeListener);
                videoPlayer.setBackListener(hideListener);
                videoPlayer.setStatsReporter(trackingListener);
                videoPlayer.setPauseListener(eventListener);
                videoPlayer.setErrorListener(timeoutListener);
                videoPlayer.showPageLoading("", s);
            }
        }
    }

    public final WebViewClassic getWebView()
    {
        return (WebViewClassic)webViewRef.get();
    }

    public final void reportVideo(String s, String s1)
    {
        if(webViewRef != null && webViewRef.get() != null)
        {
            AddonUtil.ensureData(((WebViewClassic)webViewRef.get()).getWebView().getActivityContext());
            boolean flag = AddonUtil.isAddonEnabled("takovideo");
            // Without a player the settings are skipped, but lastActivityTime is still stamped
            // below.
            if(videoPlayer != null)
            {
                PlayerSettings playersettings = new PlayerSettings();
                playersettings.key = s;
                playersettings.title = "";
                playersettings.path = s1;
                playersettings.subtitle = "";
                playersettings.ready = AddonUtil.isVideoCacheEnabled(webViewRef.get());
                playersettings.needsRestart = AddonUtil.isVideoDownloaderInstalled(((WebViewClassic)webViewRef.get()).getWebView().getActivityContext());
                boolean flag1;
                // errorShown is true when caching is on, or when the takovideo add-on is enabled
                // and no downloader is installed. For example, caching off, no downloader and the
                // add-on enabled gives true.
                if(playersettings.ready)
                    flag1 = true;
                else
                    flag1 = !playersettings.needsRestart && flag;
                playersettings.errorShown = flag1;
                playersettings.retryCount = AddonUtil.incrementDownloadBubbleCount((WebViewClassic)webViewRef.get());
                playersettings.referer = AddonUtil.getAddonData("takovideo");
                playersettings.startPosition = 0;
                playersettings.autoReplay = false;
                playersettings.showControls = true;
                videoPlayer.play(playersettings, true);
            }
            // Starts the window that VideoTimeoutAdapter measures against.
            lastActivityTime = (int)System.currentTimeMillis();
        }
    }
}
