/*
 * Integer constants for file kinds and selection states, kept in separate ranges (1–6 for content
 * kinds, 10, 20 and 100 for folder, file and all, 10000 and above for states), so values from
 * different groups never coincide.
 */
package com.calvinix.swfplayer.fileselector.utils;

/**
 * 文件类型库
 *
 */
public class FileType {
    public static final int FILE = 20;// 文件
    public static final int FOLDER = 10;// 文件夹
    public static final int All = 100;// 全部都要选择

    public static final int AUDIO = 1;// 声音
    public static final int VIDEO = 2;// 视频
    public static final int IMAGE = 3;// 图片
    public static final int TEX = 4;// 文本
    public static final int FLASH = 5;// flash
    public static final int OTHER = 6;// 其他未知支持格式

    public static final int UPTO = 30;

    public static final int selected = 10086;
    public static final int unselect = 10010;

    public static final int forbid = 10000;// 禁止点击，这种代表是不符合选定类型的文件

}
