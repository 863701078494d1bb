/*
 * Integer ids of two drawable icons, for code that loads them by id.
 */
package com.adobe.flashplayer;

/** Graphic drawables.
 */
public final class R$drawable {
	public static final int flash_menu_icon=0x7f020000;
	public static final int flash_settings_icon=0x7f020001;
}
