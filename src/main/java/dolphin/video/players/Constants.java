/*
 * Holds the browser package name, URL prefixes and market referrer links shared by the app's
 * screens.
 */
package dolphin.video.players;

public class Constants {

    /**
     * Package id passed to the install checks and launch calls.
     */
    public static String DOLPHIN_NAME = "mobi.mgeek.TunnyBrowser";

    public static final String YOUTUBE_PLAY_URL = "http://m.youtube.com/watch?v=";
    /**
     * Appending a package id to this prefix forms a market listing URI.
     */
    public static final String MARKET_CLIENT_URL_PREFIX = "market://details?id=";

    public static final String FIRST_LAUNCH_KEY = "first_launch";

    /**
     * Each referrer link below targets one listing and differs only in its utm_medium and
     * utm_campaign values, which mark the screen that sent the user; the update link points at
     * this app's own listing.
     */
    public static final String MARKET_CLIENT_URL_DIALOG = "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_video%26utm_source%3ddolphin_video%26utm_medium%3dinstall_dolphin_dialog%26utm_campaign%3dinstall_dolphin_dialog";

    public static final String MARKET_CLIENT_URL_DIRECT = "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_video%26utm_source%3ddolphin_video%26utm_medium%3dinstall_dolphin_direct%26utm_campaign%3dinstall_dolphin_direct";

    public static final String MARKET_CLIENT_URL_ONLINE = "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_video%26utm_source%3ddolphin_video%26utm_medium%3donline_page%26utm_campaign%3donline_page";

    public static final String MARKET_CLIENT_URL_ABOUT = "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_video%26utm_source%3ddolphin_video%26utm_medium%3dabout_page%26utm_campaign%3dabout_page";

    public static final String MARKET_CLIENT_URL_UPDATE = "market://details?id=dolphin.video.players&referrer=channel_id%3ddolphin_video%26utm_source%3ddolphin_video%26utm_medium%3dcheck_update_btn%26utm_campaign%3dcheck_update_btn";

}
