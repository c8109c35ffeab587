/*
 * Checks PnrFileUtils' encrypted files and PnrTools' device id under Robolectric. A saved file
 * must read back byte for byte, and it must read as null under another key or after a one-bit
 * change. The device id must keep its shape and stay the same across calls.
 */
package com.selrelia.android.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PnrCoreTest {

    @Test
    public void encryptedFileReadsBackEqualAndAChangedOneReadsNull() throws Exception {
        byte[] data = "secret payload".getBytes(StandardCharsets.UTF_8);
        assertTrue(PnrFileUtils.saveEncryptDataFile("t", "enc", data));
        assertArrayEquals(data, PnrFileUtils.readEncryptDataFile("t", "enc"));
        assertNull(PnrFileUtils.readEncryptDataFile("t", "enc", "another key of 24 chars!"));

        File file = new File(PnrFileUtils.getSelreliaFileDir("t"), "enc.dat");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // The byte nine from the end has its lowest bit flipped in place. The read must then
            // give null, so a changed file is rejected rather than decrypted into other bytes.
            long lastDataByte = raf.length() - 9;
            raf.seek(lastDataByte);
            int b = raf.read();
            raf.seek(lastDataByte);
            raf.write(b ^ 0x01);
        }
        assertNull(PnrFileUtils.readEncryptDataFile("t", "enc"));
    }

    @Test
    public void deviceIdIsMadeOnceAndReadBackTheSame() {
        Application app = RuntimeEnvironment.getApplication();
        String first = PnrTools.bufferUniqueDeviceID(app);
        assertTrue(first.startsWith("A."));
        // The part after the last '-', minus any "A.", must have 32 characters. With no '-',
        // lastIndexOf gives -1 and the whole id is used.
        assertEquals(32, first.substring(first.lastIndexOf('-') + 1).replace("A.", "").length());
        // A second call must return the first id rather than make a new one.
        assertEquals(first, PnrTools.bufferUniqueDeviceID(app));
        assertEquals(32, SecurityTools.md5("x").length());
    }
}
