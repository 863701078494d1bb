/*
 * Looks up a color resource by id through the context's Resources.
 */
package com.calvinix.swfplayer.fileselector.utils;

import android.content.Context;

public class ColorUtils {
    public static int getColorFromResources(Context context, int id) {
        return context.getResources().getColor(id);
    }
}
