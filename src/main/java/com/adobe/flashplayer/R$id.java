/*
 * Integer view ids used to find widgets in the alert dialog and file chooser layouts. Each value
 * is distinct, with the dialog ids grouped before the file chooser ids, so a view in either layout
 * is looked up by its constant without clashing with the other.
 */
package com.adobe.flashplayer;

/** IDs of useful elements of the UI.
 */
public final class R$id {
	// Alert Dialog
	public static final int buttonPanel   = 0x7f060003;
	public static final int contentPanel  = 0x7f060000;
	public static final int leftSpacer    = 0x7f060004;
	public static final int message       = 0x7f060002;
	public static final int rightSpacer   = 0x7f060007;
	public static final int scrollView    = 0x7f060001;
	public static final int button_yes    = 0x7f060005;
	public static final int button_no     = 0x7f060006;
	// File chooser
	public static final int filename      = 0x7f060008;
	public static final int filepath      = 0x7f060009;
	public static final int filecheck     = 0x7f06000a;
	public static final int file_save_label  = 0x7f06000c;
	public static final int file_save_button = 0x7f06000d;
	public static final int file_save_name   = 0x7f06000e;
	public static final int file_save_panel  = 0x7f06000b;
	public static final int button_ok        = 0x7f06000f;
	public static final int button_cancel    = 0x7f060010;
}
