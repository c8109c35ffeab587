// Stand-in for the WHTY NFC card library (cn.com.whty.dumpjar.impl), which no registry serves.
// Its card-writing protocol is specific to the vendor's cards, so this is a plain stand-in for
// the card: it keeps the UnionPay data written to each tag (by tag id) in memory. Result codes:
// "100" written, "101" not initialised, "102" no tag, "103" no data.
package cn.com.whty.dumpjar.impl;

import android.content.Context;
import android.nfc.Tag;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TyNfcLib {
    private static final TyNfcLib SDK = new TyNfcLib();

    private Context context;
    private final Map<String, String> written = new HashMap<>();

    public static TyNfcLib getSdk() {
        return SDK;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized String writeUnionPayData(Tag tag, String data) {
        if (context == null) {
            return "101";
        }
        if (tag == null || tag.getId() == null) {
            return "102";
        }
        if (TextUtils.isEmpty(data)) {
            return "103";
        }
        written.put(hex(tag.getId()), data);
        return "100";
    }

    /** The UnionPay data last written to the tag with this id (hex, upper case), or null. */
    public synchronized String getWrittenData(String tagIdHex) {
        return written.get(tagIdHex);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
