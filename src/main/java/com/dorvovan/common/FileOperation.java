package com.dorvovan.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads an update file whole or in numbered chunks. */
public class FileOperation {

    public static int getFileSizes(File file) throws IOException {
        if (!file.exists()) {
            throw new IOException("no file " + file);
        }
        return (int) file.length();
    }

    /** len bytes of chunk idx (from 1) of chunks stride bytes long. */
    public static byte[] readFileByRandomAccess(FileBean bean, int idx, int len, int stride) {
        byte[] out = new byte[len];
        try (RandomAccessFile raf = new RandomAccessFile(bean.getFilePath(), "r")) {
            raf.seek((long) (idx - 1) * stride);
            raf.readFully(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** len bytes of chunk idx (from 1) of chunks len bytes long. */
    public static byte[] readFileByRandomAccess(FileBean bean, int idx, int len) {
        return readFileByRandomAccess(bean, idx, len, len);
    }

    public static byte[] readFileByByte(FileBean bean) {
        try (FileInputStream in = new FileInputStream(bean.getFilePath())) {
            byte[] out = new byte[bean.getFileLength()];
            int off = 0;
            while (off < out.length) {
                int n = in.read(out, off, out.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return out;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
