/*
 * Integer ids of string resources for the file choosers, dialogs, file download features and
 * menus. They are grouped by feature under the existing comments, with values rising through the
 * file, so code looks a string up by its constant rather than by its text, and every id stays
 * distinct.
 */
package com.adobe.flashplayer;

/** Strings in the UI
 *  */
/** String id's
 */
public final class R$string {
	/** Text item
	 */
	public static final int flash_player_desc=0x7f050000;
	
	/** Strings for the file choosers
	 */
	public static final int audio_files = 0x7f050001;
	public static final int image_files = 0x7f050002;
	public static final int video_files = 0x7f050003;
	public static final int empty_file_list = 0x7f050004;
	
	/** Strings for the Alert Dialog boxes
	 */
	public static final int button_ok = 0x7f050005;
	public static final int button_cancel = 0x7f050006;
	
	/** Strings for the FileDownload features
	 */
	public final static int file_save_as     = 0x7f050007;
	public final static int file_download    = 0x7f050008;
	public final static int file_upload      = 0x7f050009;
	
	/** Strings used in Alert Dialog boxes
	 */
	public static final int button_yes = 0x7f05000a;
	public static final int button_no = 0x7f05000b;
	
	/** Strings for the Menu Items
	 * */
	public final static int no_sdcard           = 0x7f05000c;
	public final static int no_wireless_settings_manager = 0x7f05000d;	
	public final static int flash_player_settings_launcher_desc = 0x7f05000e;
}
