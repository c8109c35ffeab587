/*
 * Helpers for EMV data carried as hex strings. GetTrackString lowercases the text and turns every
 * 'd' into '='. decodingTLV scans a TLV hex string for one tag, stepping element by element
 * through a one- or two-byte tag, a short or 0x8n long-form length, and the value. It returns the
 * first match as tag, length and value concatenated, or an empty string if none matches. Malformed
 * hex or a truncated element is rethrown as RuntimeException.
 */
package com.dorvovan.oaf.api.emv;

import android.text.TextUtils;

public class DecodingTlv {
    public static String GetTrackString(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        } else {
            String lowercaseData = data.toLowerCase();
            return lowercaseData.replace('d', '=');
        }
    }
    public static String decodingTLV(String tlvData,String tag) {
        // Odd length is rejected because each byte takes two hex characters; an empty string skips
        // the loop and returns empty.
        if (tlvData == null || tlvData.length() % 2 != 0) {
            throw new RuntimeException("Invalid tlv, null or odd length");
        } else {
            int offset = 0;
            String result = "";
            while(offset < tlvData.length()) {
                try {
                    String currentTag = tlvData.substring(offset, offset += 2);
                    // a first tag byte with all low five bits set is followed by one more tag byte
                    if ((Integer.parseInt(currentTag, 16) & 31) == 31) {
                        currentTag = currentTag + tlvData.substring(offset, offset += 2);
                    }
                    String lengthHex = tlvData.substring(offset, offset += 2);
                    int length = Integer.parseInt(lengthHex, 16);
                    String lengthBytes;
                    if (length > 0x80) {
                        // In the long form, 0x81 means one following length byte and 0x82 two, and
                        // the value length is read from those bytes.
                        lengthBytes = tlvData.substring(offset, offset += 2 * (length - 0x80));
                        length = Integer.parseInt(lengthBytes, 16);
                        // The returned element keeps the 0x8n prefix followed by the length
                        // bytes.
                        lengthHex = lengthHex + lengthBytes;
                    }
                    String value = tlvData.substring(offset, offset += 2 * length);
                    if (tag.equalsIgnoreCase(currentTag)) {
                        result = currentTag + lengthHex + value;
                        break;
                    }
                } catch (NumberFormatException e) {
                    throw new RuntimeException("Error parsing number", e);
                } catch (IndexOutOfBoundsException e) {
                    throw new RuntimeException("Error processing field", e);
                }
            }
            return result;
        }
    }

}
