package dolphin.util;

import java.nio.charset.StandardCharsets;

public final class Base64 {
    /** The UTF-8 bytes of str in Base64, with android.util.Base64 flags. */
    public static String encodeToString(String str, int flags) {
        return android.util.Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), flags);
    }
}
