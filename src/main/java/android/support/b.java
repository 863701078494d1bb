/*
 * Picks a concrete implementation by API level in a(Context): d on Honeycomb and later, c before.
 * Callers then use the abstract members a(), b() and a(CharSequence).
 */
package android.support;

import android.content.Context;
import android.os.Build;

public abstract class b {
    // Picks the implementation for the running API level.
    public static b a(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return new d(context, (byte) 0);
        return new c(context, (byte) 0);
    }

    public abstract CharSequence a();

    public abstract boolean b();

    public abstract void a(CharSequence text);
}
