package com.mimeren.player.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The system brightness (0..255) and the player window's own brightness on the same scale.
 */
public class BrightnessUtil {

    public static int getScreenBrightness(Activity activity) {
        // Returns the system brightness, or 0 for a null activity or when the setting cannot be
        // read.
        int value = 0;
        if (activity != null) {
            ContentResolver cr = activity.getContentResolver();
            try {
                value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static void setBrightness(Activity activity, int value) {
        setWindowBrightness(activity, value / 255f);
    }

    public static void restoreBrightness(Activity activity) {
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private static void setWindowBrightness(Activity activity, float brightness) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = brightness;
            activity.getWindow().setAttributes(lp);
        }
    }
}
