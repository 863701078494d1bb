/*
 * Integer ids for animation resources, one public constant per resource name.
 */
package com.mimeren.player;

public final class R$anim {
    public static final int bright = 0x7f04000a;
    public static final int download = 0x7f04000b;
    public static final int frame = 0x7f04000c;
    public static final int progress = 0x7f04000d;
    public static final int rotate = 0x7f04000e;
    public static final int voice = 0x7f04000f;
}
