/*
 * Thin wrappers over java.io.File that return its success flag; failures give false rather than
 * exceptions.
 */
package com.obsanix.pdfreaderzs.util;

import java.io.File;

public class Util {

    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
