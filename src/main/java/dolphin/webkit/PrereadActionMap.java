/*
 * Maps a PrereaderState ordinal to the case number used in PrereadWebViewClient's switch. Any
 * ordinal not assigned here stays 0 and falls to that switch's default.
 */
package dolphin.webkit;

final class PrereadActionMap {

    static final int[] modeMap = new int[PrereaderState.values().length];

    static {
        try {
            modeMap[0] = 1;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            modeMap[1] = 2;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            modeMap[2] = 3;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            modeMap[3] = 4;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            // Ordinals 4 and 5 map to 6 and 5, out of order.
            modeMap[5] = 5;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            modeMap[4] = 6;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
