/*
 * Style identifiers declared only as inline compile-time constants, so javac copies each value
 * into the classes that read them.
 */
package dolphin.webkit;

public final class R$style {
    public static final int Widget = 2131230958;
    public static final int Widget_ProgressBar = 2131231025;
    public static final int Widget_ProgressBar_Vertical = 2131231026;
    public static final int ZoomControls = 2131231027;
    public static final int play_seekBarStyleHorizontal = 2131231029;
}
