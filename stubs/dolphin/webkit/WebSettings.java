/*
 * Stand-in for the web engine's WebSettings: the flags Android's WebView has are handed on to it;
 * the plugin state, video player and full screen flags are only kept.
 */
package dolphin.webkit;

public class WebSettings {
    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings mSettings;
    private PluginState mPluginState = PluginState.OFF;
    private boolean mEnableVideoPlayer;
    private boolean mEnableFullScreen;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    public void setPluginState(PluginState state) {
        mPluginState = state;
    }

    public void setEnableVideoPlayer(boolean enable) {
        mEnableVideoPlayer = enable;
    }

    public void setEnableFullScreen(boolean enable) {
        mEnableFullScreen = enable;
    }
}
