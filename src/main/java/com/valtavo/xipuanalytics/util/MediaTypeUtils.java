package com.valtavo.xipuanalytics.util;

/**
 * 用于判断各个媒体标识
 */
public class MediaTypeUtils {
    //头条
    public static final String JRTT = "use_jrtt";
    //adq
    public static final String GDT = "use_gdt";
    //百度
    public static final String BAIDU = "use_baidu";
    //uc
    public static final String UC = "use_uc";
    //kuaishou
    public static final String KUAISHOU = "use_kuaishou";
}
