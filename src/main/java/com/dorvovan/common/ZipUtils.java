package com.dorvovan.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static boolean unzipFile(String zip, String dir) {
        File root = new File(dir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                File f = new File(root, e.getName());
                String rootPath = root.getCanonicalPath();
                String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
                String path = f.getCanonicalPath();
                if (!path.equals(rootPath) && !path.startsWith(prefix)) {
                    return false;
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    copy(in, out);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The first .bin file under dir whose name holds the machine code, or "". */
    public static String getDownLoadFilePath(String dir, String machineCode) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return "";
        }
        for (File f : files) {
            if (f.isDirectory()) {
                String inner = getDownLoadFilePath(f.getPath(), machineCode);
                if (!inner.isEmpty()) {
                    return inner;
                }
            } else if (f.getName().toLowerCase().endsWith(".bin") && machineCode != null
                    && f.getName().toLowerCase().contains(machineCode.toLowerCase())) {
                return f.getPath();
            }
        }
        return "";
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
