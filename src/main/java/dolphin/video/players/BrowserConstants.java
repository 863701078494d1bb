/*
 * Holds the package name that the listeners test for, launch and send URLs to.
 */
package dolphin.video.players;

public final class BrowserConstants {
    public static String browserPackage = "mobi.mgeek.TunnyBrowser";
}
