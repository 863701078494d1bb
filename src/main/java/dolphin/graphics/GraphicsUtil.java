/*
 * Bridges native code and Android graphics: createBitmap builds a Bitmap from a native config code
 * and a pixel buffer, getNativeCanvas reads a Canvas's native handle through reflection, and
 * getMatrixValues copies a Matrix into a nine-element array. The reflected field is looked up once
 * and cached in a static that all later calls share.
 */
package dolphin.graphics;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;

import dolphin.util.Log;
import dolphin.webkit.annotation.CalledByJNI;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

@CalledByJNI
public class GraphicsUtil {
    private static final String LOG_TAG = "GraphicsUtil";
    /**
     * Indexed by the caller's config code; a null slot marks a code with no matching Bitmap
     * config.
     */
    private static Config[] sConfigs = new Config[] {
        null, null, Config.ALPHA_8,
            null, Config.RGB_565, Config.ARGB_4444, Config.ARGB_8888
    };
    private static Field sNativeCanvasFieldId = null;

    @CalledByJNI
    public static Bitmap createBitmap(int config, int w, int h, ByteBuffer memory) {
        Bitmap bitmap = null;
        Config bmpConfig = null;
        // A code past the end of the table or on a null slot leaves bmpConfig null, so null is
        // returned. Any exception while allocating or copying pixels also yields null.
        if (config < sConfigs.length) {
            bmpConfig = sConfigs[config];
        }
        if (bmpConfig != null) {
            try {
                bitmap = Bitmap.createBitmap(w, h, bmpConfig);
                bitmap.copyPixelsFromBuffer(memory);
            } catch (Exception e) {
                bitmap = null;
            }
        }

        return bitmap;
    }

    public static float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @CalledByJNI
    public static long getNativeCanvas(Canvas canvas) {
        long nativePtr = 0;
        if (sNativeCanvasFieldId == null) {
            try {
                // This lookup is cached for later calls. If the field is absent, 0 is returned and
                // the lookup is tried again on the next call.
                sNativeCanvasFieldId = Canvas.class.getDeclaredField("mNativeCanvas");
                sNativeCanvasFieldId.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.e(LOG_TAG, e);
                return nativePtr;
            }
        }
        Object ptr = null;
        try {
            ptr = sNativeCanvasFieldId.get(canvas);
        } catch (Exception e) {
            Log.e(LOG_TAG, e);
            return nativePtr;
        }
        // The field may hold an int or a long handle; any other value leaves the result 0.
        if (ptr instanceof Integer) {
            nativePtr = (long)((Integer) ptr).longValue();
        } else if (ptr instanceof Long) {
            nativePtr = (long) (Long)ptr;
        }

        return nativePtr;
    }
}
