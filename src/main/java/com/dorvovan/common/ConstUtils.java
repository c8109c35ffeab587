package com.dorvovan.common;

import java.io.File;

public class ConstUtils {
    /** Where an update package is unzipped. */
    public static final String UNZIPPATH = System.getProperty("java.io.tmpdir") + File.separator + "dorvovan_unzip";
}
