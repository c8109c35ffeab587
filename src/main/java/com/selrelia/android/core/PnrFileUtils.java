/*
 * Reads and writes small binary files in a fixed folder on external storage, with an optional
 * encrypted layer on top. Every path is built through getSelreliaFileDir, which also creates the
 * folder, and the name gets a .dat suffix. saveDataFile appends an 8-byte check trailer that
 * readDataFile verifies and strips. The encrypt and decrypt variants wrap those two around
 * SecurityTools DESede calls and use a default key when none is given. The core read and write
 * methods are static synchronized, so within one process they never overlap.
 */
package com.selrelia.android.core;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具类<br>
 */
public class PnrFileUtils {

    // 外部存储路径
    private static final String PNR_EXTERNAL_FILE_PATH = "SelreLia";
    // 默认dat文件保存加密KEY
    private static final String DEFAULT_DES_KEY = "DES_KEY_PLACEHOLDER";

    /**
     * 获取文件输出目录
     *
     * @return
     */
    public static File getSelreliaFileDir(String childPath) throws Exception {
        // Null and empty childPath both resolve to the root folder. Otherwise childPath becomes a
        // nested folder and may itself contain separators, e.g. "a/b" gives SelreLia/a/b under
        // external storage.
        File result = null;
        if (TextUtils.isEmpty(childPath)) {
            result = new File(Environment.getExternalStorageDirectory(), PNR_EXTERNAL_FILE_PATH);
        } else {
            result = new File(Environment.getExternalStorageDirectory(), PNR_EXTERNAL_FILE_PATH + File.separator + childPath);
        }
        // The result of mkdirs is not checked, so the returned File may not exist if creation
        // failed; callers then fail later when creating or opening the file.
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    /**
     * 获取文件输出根目录
     *
     * @return
     */
    public static File getSelreliaFileDir() throws Exception {
        return getSelreliaFileDir("");
    }


    /**
     *
     * =============================DAT=============================<br>
     *
     *
     * 创建文件并写入数据<br>
     * 数据长度不小于8时, 末尾追加最后8个字节与0x80异或后的校验值<br>
     *
     * @param fileName
     * @return
     */
    public static synchronized boolean saveDataFile(String childPath, String fileName, byte[] data) {
        File file = null;
        try {
            // Building the path creates the folder before the data is checked, so a call with
            // empty data still leaves the folder in place.
            file = new File(getSelreliaFileDir(childPath), fileName + ".dat");
        } catch (Exception ex) {
            return false;
        }

        // Null or empty data is rejected without touching any existing file of that name.
        if (data == null || data.length == 0) {
            return false;
        }

        // Any previous file is deleted first; the result of delete is ignored, and the
        // FileOutputStream below would truncate it in any case.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream bos = null;
        try {
            file.createNewFile();
            bos = new FileOutputStream(file);
            bos.write(data);
            // Data of 8 or more bytes gets an 8-byte trailer holding a copy of its last 8 bytes,
            // in the same order, each with its top bit flipped. write(int) keeps only the low 8
            // bits, so XOR with 0xffffff80 acts as XOR 0x80; e.g. a final data byte 0x01 ends the
            // file as 0x81. Shorter data is written with no trailer.
            if (data.length >= 8) {
                for (int i = 8; i > 0; i--) {
                    bos.write(data[data.length - i] ^ 0xffffff80);
                }
            }
        } catch (FileNotFoundException e) {
            // Any I/O failure reports false, and a partly written file may remain on disk.
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * 加密输出
     *
     * @param childPath
     * @param fileName
     * @param data
     * @param key
     * @return
     */
    public static boolean saveEncryptDataFile(String childPath, String fileName, byte[] data, String key) {
        byte[] temp = data;
        // A null or empty key falls back to DEFAULT_DES_KEY. Other keys are trimmed, so keys that
        // differ only by outer spaces encrypt the same way.
        if (TextUtils.isEmpty(key)) {
            key = DEFAULT_DES_KEY;
        }
        String tempKey = key.trim();
        temp = SecurityTools.DESedeEncrypt(temp, tempKey);
        // The trailer is computed over the encrypted bytes, so the read side must verify before it
        // decrypts.
        return saveDataFile(childPath, fileName, temp);
    }

    /**
     * 加密输出
     *
     * @param childPath
     * @param fileName
     * @param data
     * @return
     */
    public static boolean saveEncryptDataFile(String childPath, String fileName, byte[] data) {
        return saveEncryptDataFile(childPath, fileName, data, DEFAULT_DES_KEY);
    }

    /**
     * 读取文件数据<br>
     * 校验末尾8字节, 校验失败时返回null<br>
     *
     * @param fileName
     * @return
     */
    public static synchronized byte[] readDataFile(String childPath, String fileName) {
        File file = null;
        try {
            file = new File(getSelreliaFileDir(childPath), fileName + ".dat");
        } catch (Exception ex) {
            return null;
        }

        // A missing file yields null, as a failed check or an I/O error does, so callers cannot
        // tell these cases apart.
        if (!file.exists()) {
            return null;
        }
        FileInputStream fos = null;
        ByteArrayOutputStream bos = null;
        try {
            fos = new FileInputStream(file);
            // The whole file is read into memory in 1000-byte chunks, with no size limit.
            bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fos.read(b)) != -1) {
                bos.write(b, 0, n);
            }

            // Files shorter than 8 bytes can only come from data written without a trailer, so
            // they are returned unchanged with no check.
            if (bos.size() < 8) {
                return bos.toByteArray();
            }

            byte[] returns = bos.toByteArray();

            // Each of the last 8 bytes is flipped back and compared with the byte 8 positions
            // earlier, both as sign-extended ints. A stored 0x81 becomes 0xffffff81; XOR
            // 0xffffff80 gives 1, which matches an original 0x01. A stored 0x01 gives 0xffffff81,
            // which matches an original 0x81 (-127). One mismatch makes the whole read return
            // null.
            for (int i = 0; i < 8; i++) {
                if ((returns[returns.length - 1 - i] ^ 0xffffff80) != returns[returns.length - 1 - i - 8]) {
                    PnrLog.w("CORE", "Read Selrelia Data File On Risk !!");
                    return null;
                }
            }

            // The 8 trailer bytes are dropped, so the caller gets exactly the bytes that were
            // passed to saveDataFile.
            byte[] result = new byte[returns.length - 8];
            System.arraycopy(returns, 0, result, 0, result.length);
            return result;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取加密DAT文件
     *
     * @param childPath
     * @param fileName
     * @param key
     * @return
     */
    public static byte[] readEncryptDataFile(String childPath, String fileName, String key) {
        // temp is null when the file is missing or fails its check, and it is passed to
        // DESedeDecrypt as it is.
        byte[] temp = readDataFile(childPath, fileName);
        if (TextUtils.isEmpty(key)) {
            key = DEFAULT_DES_KEY;
        }
        // The key is handled the same way as in saveEncryptDataFile, so the same key string
        // decrypts what it encrypted.
        String tempKey = key.trim();
        return SecurityTools.DESedeDecrypt(temp, tempKey);
    }

    /**
     * 读取加密DAT文件
     *
     * @param childPath
     * @param fileName
     * @return
     */
    public static byte[] readEncryptDataFile(String childPath, String fileName) {
        return readEncryptDataFile(childPath, fileName, DEFAULT_DES_KEY);
    }


    /**
     * 检测文件是否存在
     *
     * @param fileName
     * @return
     */
    public static boolean containsDataFile(String childPath, String fileName) {
        File file = null;
        try {
            // Building the path creates the folder as a side effect, even when the file is absent.
            file = new File(getSelreliaFileDir(childPath), fileName + ".dat");
        } catch (Exception ex) {
            return false;
        }

        return file.exists();
    }

    /**
     * 删除DAT文件
     *
     * @param childPath
     * @param fileName
     * @return
     */
    public static boolean deleteDataFile(String childPath, String fileName) {
        File file = null;
        try {
            file = new File(getSelreliaFileDir(childPath), fileName + ".dat");
            // Returns false when the file is absent or cannot be deleted. Unlike the read and
            // write methods, this one is not synchronized.
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
