/*
 * Keeps one process-wide current proxy and player in static fields and routes every load, seek,
 * pause, resume and fullscreen request through them. loadVideo picks an InlineVideoView, a
 * PlayerVideoView or a SystemVideoView based on player type, settings, inline support and hardware
 * acceleration. startFullscreenPlayer and startPlayer replace the current player, carrying over
 * position and autostart when the same layer is reloaded. The last texture id is cached so that
 * visibility changes and resumes can resend the surface texture to native code. None of the static
 * fields are guarded by locks.
 */
package dolphin.webkit;

import android.content.Context;
import android.support.a;

import com.mimeren.player.MediaControl;
import com.mimeren.player.PlaybackController;

import dolphin.util.Log;

final class VideoPlaybackController {
	
    /**
     * Holds the last id given to sendSurfaceTexture, with 0 meaning none. Resends happen only when
     * it is non-zero, and clearTextureId sets it back to 0.
     */
    static int textureId = 0;
    
    // the proxy of the current video being played
    static HTML5VideoViewProxy currentProxy;

    // the player that is playing the video of the current proxy
    static VideoViewBase currentPlayer;

    /**
     * exitFullscreen reads this to choose between an ended and a paused dispatch, then resets it
     * to false.
     */
    static boolean fullscreenActive = false;
    
    /**
     * Shows or hides the current player. If a texture id is cached, it then resends it and
     * invalidates the web view so the video layer is redrawn.
     */
    static void onVisibilityChanged(boolean visible) {
        if (currentPlayer != null) {
            currentPlayer.setVisible(visible);
        }
        if (textureId != 0) {
            sendSurfaceTexture(textureId);
            if (currentProxy != null && currentProxy.getWebViewClassic() != null) {
                currentProxy.getWebViewClassic().invalidate();
            }
        }
    }
    
    public static void clearTextureId() {
        VideoPlaybackController.textureId = 0;
    }
            
    /**
     * Records the id even when nothing is sent, so a later resend uses it. A send happens only for
     * an inline, non-stopped player whose layer id is not -1, whose surface texture is registered
     * under that id, and only when the texture id is non-zero.
     */
    public static void sendSurfaceTexture(int textureId) {
        VideoPlaybackController.textureId = textureId;
        
        if (currentPlayer != null && !currentPlayer.isFullscreenMode()) {
            if (!currentPlayer.isStopped()) {
                int videoId = currentPlayer.getVideoLayerId();
                JSurfaceTexture sTexture = InlineVideoView.findSurfaceTexture(videoId);
                final int pluginId = currentPlayer.getPluginId();
                
                if (textureId != 0 && sTexture != null && videoId != -1) {
                    // The state starts as the shared current state. A pending play forces it to 1,
                    // and playback mode 1 with the player not playing forces -1; the later
                    // override wins. For example, playPending true in mode 1 before playback
                    // starts sends -1.
                    int state = VideoViewBase.getCurrentState();
                    
                    if (currentPlayer.playPending) {
                        state = 1;
                    }
                    if (VideoViewBase.getPlaybackMode() == 1 && !currentPlayer.isPlaying()) {
                        state = -1;
                    }
                    
                    final boolean sendStatus = HTML5VideoViewProxy.nativeSendSurfaceTexture(
                                    sTexture.getSurfaceTexture(), textureId, videoId, pluginId, state);
                    
                    // When native code rejects the texture at state 2 or above, the player
                    // releases its texture and resets its surface. The forced values 1 and -1
                    // never reach this cleanup.
                    if (state >= 2 && !sendStatus) {
                        currentPlayer.releaseSurfaceTexture(currentProxy);
                        currentPlayer.resetSurface();
                    }
                }
            }
        }
    }
    
    public static void refreshSurface() {
    	// release the surface texture of the current player and send the texture again
        if (currentPlayer != null) {
            currentPlayer.releaseSurfaceTexture(currentProxy);
            // The cached id is passed, so with a zero id this releases the texture but sends
            // nothing.
            sendSurfaceTexture(textureId);
        }
    }
    
    public static void applyPlayerState(boolean shouldSetChildAsFocused) {
        if (currentPlayer != null) {
            VideoViewBase.setChildFocused(shouldSetChildAsFocused);
        }
    }

    /**
     * Releases the shared player resources only when this proxy owns the current player.
     * currentProxy itself stays set, so later proxy comparisons still match it but find no player.
     */
    public static void releaseProxy(HTML5VideoViewProxy proxy) {
        if (currentProxy == proxy && currentPlayer != null) {
            VideoViewBase.releaseResources();
            currentPlayer = null;
        }
    }
    
    public static void loadVideo(final String url, final int position,
            final HTML5VideoViewProxy proxy, final int videoLayerId, final int playerType) {
    	
        final WebViewClassic webView = proxy.getWebViewClassic();
        final boolean hardwareAccelerated = WebView.isHardwareAccelerated(webView.getWebView());
        
        // First route: settings exist, the proxy cannot play inline and the type is 0, so
        // startVideo decides. Otherwise, without hardware acceleration or on a non-ICS build, type
        // 1 goes fullscreen and type 0 goes through startVideo. Other types fall through to the
        // inline path below.
        if (webView.getSettings() != null && 
            !proxy.canPlayInline() &&
            playerType == 0) {
            startVideo(videoLayerId, url, proxy, webView, position, playerType);
        } else {
            if (!hardwareAccelerated || !VersionInfo.IS_ICS) {
                if (playerType == 1) {
                    startFullscreenPlayer(videoLayerId, url, proxy, webView, position, playerType);
                    return;
                }
                if (playerType == 0) {
                    startVideo(videoLayerId, url, proxy, webView, position, playerType);
                    return;
                }
            }
            
            // With no player, currentId is -1 and isReleased stays false. The request then takes
            // the new-player branch unless videoLayerId is also -1.
            int currentId;
            boolean isReleased = false;
            if (currentPlayer != null) {
                currentId = currentPlayer.getVideoLayerId();
                isReleased = currentPlayer.isReleased();
                // another video is requested while the fullscreen player is active
                if (currentPlayer.isFullscreenMode() && 
                    !isReleased && 
                    currentId != videoLayerId && 
                    currentProxy != proxy) {
                    if (webView.getSettings() != null && 
                        webView.getSettings().getEnableVideoPlayer()) {
                        startPlayer(videoLayerId, url, proxy, webView, position, playerType);
                        return;
                    }
                    currentProxy = proxy;
                    currentPlayer.setAutoStart(true);
                    currentPlayer.setVideoUri(url, proxy);
                    currentPlayer.reload(proxy);
                    return;
                }
            } else {
                currentId = -1;
            }
            
            // Same layer with a live player: if this proxy owns it and it is not playing, it is
            // restarted. If another proxy holds it, the new proxy is told its playback ended
            // instead of taking over.
            if (!isReleased && 
                currentId == videoLayerId && 
                (currentPlayer == null || !currentPlayer.isStopped())) {
                if (currentProxy == proxy) {
                    if (currentPlayer != null && !currentPlayer.isPlaying()) {
                        currentPlayer.start();
                    }
                } else if (currentProxy != null) {
                    proxy.dispatchOnEnded();
                }
            } else {
                // When switching layers, the outgoing player's texture is released and its current
                // position is stored in the outgoing proxy's savedPosition.
                if (currentPlayer != null && 
                    currentId != videoLayerId && 
                    !isReleased) {
                    currentPlayer.releaseSurfaceTexture(currentProxy);
                    if (currentProxy != null) {
                        currentProxy.savedPosition = currentPlayer.getCurrentPosition();
                    }
                }
                
                currentProxy = proxy;
                final PlaybackController pm = PlaybackController.getInstance();
                MediaControl targetEngine;
                
                // the engine is only needed here when current video view is not able to host it
                if (currentId != videoLayerId || 
                    pm.getPlayerState() == -1) {
                    targetEngine = a.a(playerType, webView.getContext());
                } else {
                    targetEngine = null;
                }
                
                pm.attachEngine(targetEngine, position);
                // Every inline player is built around the shared PlaybackController singleton,
                // which first receives the chosen engine and start position.
                currentPlayer = new InlineVideoView(videoLayerId, position, pm);
                currentPlayer.setVideoUri(url, currentProxy);
                currentPlayer.prepare(proxy);
            }
        }
    }
    
    /**
     * Falls back to a fullscreen PlayerVideoView when settings are missing or the video player
     * setting is off; otherwise startPlayer chooses by player type. The webView argument is used
     * only in the fullscreen branch.
     */
    public static void startVideo(int videoLayerId, String url, HTML5VideoViewProxy proxy,
            WebViewClassic webView, int position, int playerType) {
        if (proxy.getWebViewClassic().getSettings() == null || !proxy.getWebViewClassic().getSettings().getEnableVideoPlayer()) {
            VideoPlaybackController.startFullscreenPlayer(
                      videoLayerId, url, proxy, webView, position, playerType);
        } else {
            VideoPlaybackController.startPlayer(
                    videoLayerId, url, proxy, proxy.getWebViewClassic(), position, playerType);
        }
    }
    
    /*
     * start video under fullscreen
     */
    public static void startFullscreenPlayer(int videoLayerId, String url, HTML5VideoViewProxy proxy,
            WebViewClassic webView, int position, int playerType) {
        boolean autoStart = false;
        if (currentPlayer != null) {
            if (!currentPlayer.isReleased() && currentPlayer.isFullscreenMode()) {
                Log.w("HTML5VideoViewProxy", "Try to reenter the full screen mode");
                return;
            }
            
            // For the same layer, the position comes from the current player. stopPlayback is
            // skipped only for states 1, 2 or 3 on an inline player, and autostart is set for
            // states 1 and 3. For example, same layer, inline, state 2 keeps playback running, but
            // the new player does not autostart.
            boolean isSameVideo = false;
            
            int currentState = VideoViewBase.getCurrentState();
            if (videoLayerId == currentPlayer.getVideoLayerId()) {
                position = currentPlayer.getCurrentPosition();
                // the same video is kept while it is still loading or playing
                isSameVideo = (currentState == 1 ||
                               currentState == 2 || 
                               currentState == 3) && 
                              !currentPlayer.isFullscreenMode();
            }
            
            if (!isSameVideo) {
                VideoViewBase.stopPlayback();
            } else if (currentState == 1 || currentState == 3) {
                autoStart = true;
            }
        }

        // A new engine is always created here, chosen only from playerType and the web view's
        // context.
        final MediaControl targetEngine = a.a(playerType, webView.getContext());
        currentPlayer = new PlayerVideoView(proxy.getContext(), videoLayerId, position, targetEngine);
        currentPlayer.setAutoStart(autoStart);
        currentProxy = proxy;
        currentPlayer.setVideoUri(url, currentProxy);
        currentPlayer.attachToView(videoLayerId, proxy, webView, url);
    }
    
    public static void startPlayer(int videoLayerId, String url, HTML5VideoViewProxy proxy,
            WebViewClassic webView, int position, int playerType) {
        boolean autoStart = false;
        if (currentPlayer != null) {
            if (!currentPlayer.isReleased() && currentPlayer.isFullscreenMode()) {
                // In fullscreen, the same URL is ignored. A different URL stops the shared
                // playback and switches the existing player's source in place instead of building
                // a new player.
                if (currentPlayer.hasUrl(url)) {
                    Log.w("Media", "Try to enter the full screen mode again");
                    return;
                } else {
                    // video source has been changed
                    Log.w("Media", 
                            "Change video source under full screen mode");
                    currentProxy = proxy;
                    VideoViewBase.stopPlayback();
                    currentPlayer.switchSource(proxy,
                            videoLayerId, url, position);
                    return;
                }
            }
            
            // When the page can play inline, the same-layer rules follow startFullscreenPlayer
            // minus its fullscreen test. Otherwise the same layer resumes from getLastPosition,
            // and autostart is always on.
            final boolean canJumpToNormalMode = proxy.getWebViewClassic().getSettings() != null && 
                    proxy.canPlayInline();
            
            if (canJumpToNormalMode) {
                boolean currentIsSameVideo = false;
                int currentState = VideoViewBase.getCurrentState();
                if (videoLayerId == currentPlayer.getVideoLayerId()) {
                    position = currentPlayer.getCurrentPosition();
                    // the same video is kept while it is still loading or playing
                    currentIsSameVideo = currentState == 1 ||
                                         currentState == 2 || 
                                         currentState == 3;
                }
                if (!currentIsSameVideo) {
                    VideoViewBase.stopPlayback();
                } else if (currentState == 1 || currentState == 3) {
                    autoStart = true;
                }
            } else {
                if (videoLayerId == currentPlayer.getVideoLayerId()) {
                    position = currentPlayer.getLastPosition();
                }
                autoStart = true;
            }
        }
        final Context context = proxy.getContext();
        // Type 0 uses SystemVideoView with no separate engine. Any other type gets a
        // PlayerVideoView wrapping the engine from a.a.
        if (playerType == 0) {
            currentPlayer = new SystemVideoView(videoLayerId, position);
        } else {
            final MediaControl targetEngine = a.a(playerType, context);
            currentPlayer = new PlayerVideoView(context, videoLayerId, position, targetEngine);
        }
        currentPlayer.setAutoStart(autoStart);
        currentProxy = proxy;
        currentPlayer.setVideoUri(url, currentProxy);
        currentPlayer.attachToView(videoLayerId, proxy, webView, url);
    }

    /**
     * Hides the custom view only while an unreleased fullscreen player exists and the web view has
     * a chrome client.
     */
    public static void notifyCustomViewHidden(WebViewClassic webView) {
        if (currentPlayer != null && !currentPlayer.isReleased() && 
                currentPlayer.isFullscreenMode()) {
            WebChromeClient client = webView.getWebChromeClient();
            if (client != null) {
                client.onHideCustomView();
            }
        }
    }
    
    /**
     * Play-state changes are dropped when there is no proxy or when the player has been released.
     */
    public static void notifyPlayState(boolean playing) {
        if (currentProxy != null && currentPlayer != null && !currentPlayer.isReleased()) {
            if (playing) {
                currentProxy.dispatchOnPlaying();
            } else {
                currentProxy.dispatchOnPaused();
            }
        }
    }
        
    public static void applyPlayerValue(int playerValue) {
        if (currentPlayer != null) {
            VideoViewBase.setPlayerValue(playerValue);
        }
    }

    /**
     * Returns 0 when there is no player, which callers cannot tell apart from a position at the
     * very start.
     */
    public static int getPlaybackPosition() {
        return currentPlayer != null ? currentPlayer.getCurrentPosition() : 0;
    }
    
    /**
     * Seeks only for the owning proxy; negative positions are ignored.
     */
    public static void seekVideo(int position, HTML5VideoViewProxy proxy) {
        if (currentProxy == proxy && position >= 0 && currentPlayer != null) {
            currentPlayer.seekTo(position);
        }
    }
    
    public static void pauseVideo(HTML5VideoViewProxy proxy) {
        if (currentProxy == proxy && currentPlayer != null) {
            currentPlayer.pause();
        }
    }
    
    public static void resumeVideo() {
        // Restarts only an inline player that the user did not pause, then resends any cached
        // texture and invalidates, as onVisibilityChanged does.
        if (currentPlayer != null && !currentPlayer.isFullscreenMode() && !VideoViewBase.isPausedByUser()) {
            currentPlayer.start();
        }
        
        if (textureId != 0) {
            sendSurfaceTexture(textureId);
            if (currentProxy != null && currentProxy.getWebViewClassic() != null) {
                currentProxy.getWebViewClassic().invalidate();
            }
        }
    }
    
    public static void exitFullscreen() {
        if (currentPlayer != null) {
            currentPlayer.stopFullscreen();
        }
        
        if (currentProxy != null) {
            if (fullscreenActive) {
                currentProxy.dispatchOnEnded();
            } else {
                currentProxy.dispatchOnPaused();
            }
        }
        
        // Cleared on every call, even with no player or proxy. A second call therefore dispatches
        // a pause rather than another ended event.
        fullscreenActive = false;
    }
    
}
