package com.obsanix.pdfreaderzs.util;

public class StringUtil {

    /**
     * True for null or a string that is empty after trimming.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
