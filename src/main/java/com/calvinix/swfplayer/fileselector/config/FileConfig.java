/*
 * Holds the file selector's options as public fields with defaults: root and start at "/", single
 * selection, every type selectable, ActionBar mode on and hidden files excluded. Because it is
 * Serializable, a whole instance can be written out as one object, and callers change behaviour by
 * setting fields before that.
 */
package com.calvinix.swfplayer.fileselector.config;

import com.calvinix.swfplayer.fileselector.utils.FileType;

import java.io.Serializable;

/**
 * 配置文件选择器类
 */
public class FileConfig implements Serializable {
    public static final String FILE_CONFIG = "fileConfig";
    /**
     * 是否显示隐藏文件，默认不显示
     */
    public boolean showHiddenFiles = false;
    /**
     * 使用主题，white，dark，blue
     */
    public int theme = 1;
    public int filterModel = -1;
    /**
     * 是取supportCategory的值做筛选，还是取supportCategory之外的文件 默认是取supportCategory做筛选
     */
    public boolean positiveFiter = true;
    /**
     * 参与筛选的文件类型，默认为全部.具体值含义请看
     * {@link com.calvinix.swfplayer.fileselector.utils.FileType}
     */
    public String[] filter;
    /**
     * 选择器标题
     */
    public String title = "选择文件";
    /**
     * 是否为简单模式
     */
    public boolean easyMode = false;
    /**
     * 根路径
     */
    public String rootPath = "/";
    /**
     * 起始路径
     */
    public String startPath = "/";
    /**
     * 是否多选
     */
    public boolean multiModel = false;
    /**
     * 选择类型，取值见 FileType
     */
    public int selectType = FileType.All;
    /**
     * 是否使用 ActionBar 模式
     */
    public boolean actionBarMode = true;
}
