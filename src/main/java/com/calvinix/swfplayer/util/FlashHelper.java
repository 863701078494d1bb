/*
 * Builds an HTML page for playing a flash file. The path's extension picks the asset template:
 * swfplayer.htm for ".swf" or flvplayer.htm for ".flv". Every "$FLASH_PATH$" placeholder in the
 * template is then replaced with the path.
 */
package com.calvinix.swfplayer.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.InputStream;

public class FlashHelper {

    private static String ASSET_SWF_PLAYER_PATH = "swfplayer.htm";
    private static String ASSET_FLV_PLAYER_PATH = "flvplayer.htm";

    /**
     * Returns null for any other extension or when the asset cannot be read. The extension test is
     * case-sensitive, so ".SWF" also gives null.
     */
    public static String getFlashPageData(Context context, String flashPath) {
        String flashHtmlPageData = null;
        if (flashPath.endsWith(".swf"))
            flashHtmlPageData = getAssetFile(context, ASSET_SWF_PLAYER_PATH);
        else if (flashPath.endsWith(".flv"))
            flashHtmlPageData = getAssetFile(context, ASSET_FLV_PLAYER_PATH);

        if(!TextUtils.isEmpty(flashHtmlPageData))
            flashHtmlPageData = flashHtmlPageData.replace("$FLASH_PATH$", flashPath);
        return flashHtmlPageData;
    }

    public static String getAssetFile(Context context, String path) {
        String results = null;
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(path);
            // The buffer is sized from available() and filled by a single read. Any failure is
            // printed and leaves the result null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            results = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }
}
