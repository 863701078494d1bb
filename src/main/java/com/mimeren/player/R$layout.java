/*
 * Integer ids for layout resources that are inflated or set as content views.
 */
package com.mimeren.player;

public final class R$layout {
    public static final int activity_main_play = 0x7f030019;
    public static final int app_item_view = 0x7f03001a;
    public static final int app_select_view = 0x7f03001b;
    public static final int download_addone_window = 0x7f03001d;
    public static final int dpl_popup_bubble = 0x7f03001e;
    public static final int dpl_popup_playwith = 0x7f03001f;
    /**
     * MainPlayActivity sets frame as its content view; AddonDownloadWindow inflates
     * dpl_popup_bubble and download_addone_window.
     */
    public static final int frame = 0x7f03002d;
    public static final int gesture_progress_control = 0x7f03002e;
    public static final int progress = 0x7f03003c;
    public static final int replay = 0x7f03003d;
}
