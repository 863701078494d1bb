/*
 * Calls a public no-argument getPkeyContext on the key's runtime class through reflection. It
 * returns that integer, or 0 for a null key, a missing method or any failed call, including a null
 * result that fails to unbox.
 */
package android.support;

import java.lang.reflect.Method;
import java.security.PrivateKey;

public class PrivateKeyCompact {
    public PrivateKeyCompact() {
        super();
    }

    public static int getPkeyContext(PrivateKey key) {
        int result = 0;
        if(key == null) {
            return result;
        }

        Class<?> pkeyClz = key.getClass();
        try {
            Method method = pkeyClz.getMethod("getPkeyContext", new Class[0]);
            method.setAccessible(true);
            return (Integer) method.invoke(key);
        }
        catch(Exception e) {
            return result;
        }
    }
}
