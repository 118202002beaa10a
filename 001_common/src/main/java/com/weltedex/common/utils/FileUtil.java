/*
 * Deletes dir/fileName, returning false rather than throwing when deletion fails.
 */
package com.weltedex.common.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    public static boolean deleteFile(String dir, String fileName) {
        return new File(dir, fileName).delete();
    }
}
