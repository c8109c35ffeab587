/*
 * Turns the reader's hex track reply into the track 2 string, checking the BCD length first.
 */
package com.dorvovan.oaf.api.iccard;

import com.dorvovan.common.ByteUtils;
import java.nio.charset.StandardCharsets;

/** Track 2 equivalent data of an IC card, from hex [BCD2 length][track 2 ASCII]; throws on a bad reply. */
public class IcTrackInfoEntity {
    private final String track2;

    public IcTrackInfoEntity(String hex) {
        byte[] b = ByteUtils.hexString2ByteArray(hex);
        int len = ByteUtils.bcdByteArray2Int(b[0], b[1]);
        // Rejects a length of 0 or a length over the bytes present; any bytes after the track are
        // ignored.
        if (len == 0 || b.length < 2 + len) {
            throw new IllegalArgumentException("bad track reply " + hex);
        }
        track2 = new String(b, 2, len, StandardCharsets.US_ASCII);
    }

    public String getTrack2() {
        return track2;
    }
}
