package com.dorvovan.common;

import java.io.File;

public class FileUtils {

    public static void deleteDir(String path) {
        deleteDir(new File(path));
    }

    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                deleteDir(f);
            }
        }
        dir.delete();
    }
}
