/*
 * Serializes an older-API MultiLineAttributes by repackaging its timeout and lines as a
 * DisPlayContentList and passing that to the api encoder.
 */
package com.dorvovan.oaf.device;

import com.dorvovan.oaf.api.display.DisPlayContentList;

/** The older API's multi-line frame: the same bytes as the api's, text in GB2312. */
public class MultiLineTransBytes {

    public static byte[] toBytes(MultiLineAttributes attr) {
        return com.dorvovan.oaf.api.display.MultiLineTransBytes.toBytes(new DisPlayContentList(attr.getTimeout(), attr.getLines()), false);
    }
}
