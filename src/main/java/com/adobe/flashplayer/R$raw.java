/*
 * Integer ids of raw resources, each naming a bundled file that code opens by id.
 */
package com.adobe.flashplayer;

/** IDs of raw resources.
 */
public final class R$raw {
	public static final int mm_cfg=0x7f040000;
	public static final int mms_cfg=0x7f040001;
	public static final int oem_cfg=0x7f040002;
	public static final int oemlayout=0x7f040003;
	public static final int ss_cfg=0x7f040004;
	public static final int ss_sgn=0x7f040005;
}
