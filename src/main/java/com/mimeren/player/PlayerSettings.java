/*
 * Plain mutable holder for one video's key, title, source, path, referer and playback options,
 * with public fields whose defaults are set at their declarations.
 */
package com.mimeren.player;

public final class PlayerSettings {
    public String key;
    public String title;
    public String sourceUrl;
    public String path;
    public String referer;
    public PlaybackController statsHelper = null;
    public int startPosition = 0;
    public boolean ready = true;
    public boolean errorShown = false;
    public boolean needsRestart = false;
    public int retryCount = -1;
    public String subtitle = null;
    public boolean showControls = true;
    public boolean autoReplay = true;
}
