/*
 * Integer ids of the layout resources, one per screen or list row, used when inflating views.
 */
package com.adobe.flashplayer;

/** File layout.
 */
public final class R$layout {
	public static final int alert_dialog=0x7f030000;
	public static final int expandable_chooser_row=0x7f030001;
	public static final int expandable_multiple_chooser_row=0x7f030002;
	public static final int main=0x7f030003;
	public static final int multiple_file_selection_panel=0x7f030004;
}
