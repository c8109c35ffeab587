/*
 * Reads an unzipped upgrade package's description into an ordered list of files to send, each with
 * its type, full path, version and post-send delay. load walks file1, file2 and so on until a name
 * key is missing, so the list follows the numbering and not FileType order. Instances are
 * immutable and only load creates them.
 */
package com.dorvovan.oaf.mpos.upgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * One file of an unzipped separate-upgrade package. The package lists its files in
 * "package.properties": for each file N (from 1) the keys fileN.type (a FileType name),
 * fileN.name (relative to the package), fileN.version and fileN.delay (ms to wait after sending it).
 */
public class FirmwareFile {

    /** Declared in upload order. */
    public enum FileType { RES, CORE, APP }

    private final FileType type;
    private final String path;
    private final String version;
    private final long delay;

    private FirmwareFile(FileType type, String path, String version, long delay) {
        this.type = type;
        this.path = path;
        this.version = version;
        this.delay = delay;
    }

    public static List<FirmwareFile> load(String dir) {
        Properties p = new Properties();
        // try-with-resources closes the stream, and a missing or unreadable properties file
        // becomes an IllegalArgumentException that carries the cause.
        try (InputStream in = new FileInputStream(new File(dir, "package.properties"))) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("no package description in " + dir, e);
        }
        List<FirmwareFile> files = new ArrayList<FirmwareFile>();
        // Numbering must run without gaps from 1: with only file1 and file3 present, the loop
        // stops at file2 and returns one file. A description with no file1.name returns an empty
        // list.
        for (int i = 1; p.getProperty("file" + i + ".name") != null; i++) {
            // The type is trimmed and upper-cased, so "core" maps to CORE, and an unknown name
            // makes valueOf throw IllegalArgumentException. The name is resolved against dir. The
            // version defaults to an empty string, and the delay defaults to 0 but must otherwise
            // parse as a long or NumberFormatException is thrown.
            files.add(new FirmwareFile(FileType.valueOf(p.getProperty("file" + i + ".type").trim().toUpperCase()),
                    new File(dir, p.getProperty("file" + i + ".name").trim()).getPath(),
                    p.getProperty("file" + i + ".version", "").trim(),
                    Long.parseLong(p.getProperty("file" + i + ".delay", "0").trim())));
        }
        return files;
    }

    public FileType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public long getDelay() {
        return delay;
    }

    @Override
    public String toString() {
        // Produces text such as "APP dir/app.bin 2", without the delay.
        return type + " " + path + " " + version;
    }
}
