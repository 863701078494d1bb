/*
 * Reports two device capability checks: the VM heap size read from a system property, and whether
 * the device counts as high-end for graphics, judged from total memory and real screen size.
 */
package android.support;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemProperties;
import android.view.Display;
import android.view.WindowManager;

import com.android.internal.util.MemInfoReader;

public class ActivityManagerCompat {
    public ActivityManagerCompat() {
        super();
    }

    public static int getLargeMemoryClass() {
        // Kept as 16 when the property is missing, empty or not a number, because any parse or
        // substring failure is caught below. For example, "256m" gives 256.
        int memoryClass = 16;
        try {
            String strRef = "dalvik.vm.heapsize";
            String heapSize = SystemProperties.get(strRef, "16m");
            // Drop the trailing unit suffix (e.g. "m") before parsing
            memoryClass = Integer.parseInt(heapSize.substring(0, heapSize.length() - 1));
        } catch(Throwable e) {
        }

        return memoryClass;
    }

    public static boolean isHighEndGfx(Context context) {
        boolean flag = true;
        boolean flag1 = false;
        // Below API 14 the check is skipped and the device is treated as low-end.
        if(Build.VERSION.SDK_INT < 14) {
            return flag1;
        }

        Point point = new Point();
        WindowManager manager = (WindowManager) context.getSystemService("window");
        Display display = manager.getDefaultDisplay();
        MemInfoReader reader = new MemInfoReader();
        reader.readMemInfo();
        // Only a device under this memory total can be demoted, and then only if its screen is
        // also small. For example, 480x800 = 384000 pixels is below 614400, so the result is
        // false.
        if(reader.getTotalSize() < 536870912L) {
            display.getRealSize(point);
            if(point.x * point.y < 614400) {
                flag = false;
            }
        }

        flag1 = flag;
        return flag1;
    }
}
