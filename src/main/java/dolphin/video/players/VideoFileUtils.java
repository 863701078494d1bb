/*
 * Checks whether a URL or path looks playable: by scheme prefix, by a fixed list of video
 * extensions, or by a Flash extension.
 */
package dolphin.video.players;

import android.text.TextUtils;

public final class VideoFileUtils {
    private static String[] videoExtensions = new String[]{".mp4", ".3gp", ".mkv", ".webm", ".sdp", ".ts"};
    private static String[] videoSchemes = new String[]{"http", "https", "rtsp", "content", "file"};

    public static boolean startsWithVideoScheme(String str) {
        for (int i = 0; i < videoSchemes.length; i++) {
            if (str.startsWith(videoSchemes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares com.ipaulpro.afilechooser.a.a.a's result exactly against the dotted, lower-case
     * entries; an empty result gives false.
     */
    public static boolean isVideoFile(String str) {
        String extension = com.ipaulpro.afilechooser.a.a.a(str);
        if (!TextUtils.isEmpty(extension)) {
            for (String videoExtension : videoExtensions) {
                if (videoExtension.equals(extension)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isFlashVideo(String str) {
        return hasFlashExtension(str);
    }

    /**
     * True only for a non-empty string ending in .flv or .swf, case-sensitive.
     */
    public static boolean hasFlashExtension(String str) {
        if (TextUtils.isEmpty(str) || (!str.endsWith(".flv") && !str.endsWith(".swf"))) {
            return false;
        }
        return true;
    }
}
