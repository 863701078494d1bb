package dolphin.util;

import java.util.regex.Pattern;

public final class NetworkAddressUtils {
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    /**
     * True for a host name; false for an empty string or an IP literal (IPv4, or IPv6 with
     * colons).
     */
    public static boolean isHostName(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        return host.indexOf(':') < 0 && !IPV4.matcher(host).matches();
    }
}
