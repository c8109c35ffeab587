package com.melmeno.lib.common;

import java.io.Serializable;

/**
 * A wrapper class used when parsing the emas json file.
 */
public class OptionsWrapper implements Serializable {
    /**
     * The private_cloud_config property of the json, converted to the {@link EmasOptions} class.
     * <br>
     * See {@link EmasOptions#fromJson(String)} method
     */
    public EmasOptions private_cloud_config;

    @Override
    public String toString() {
        return "OptionsWrapper{" +
                "private_cloud_config=" + private_cloud_config +
                '}';
    }
}
