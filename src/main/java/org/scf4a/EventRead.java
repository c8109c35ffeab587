/*
 * Carries one chunk of received bytes, keeping the array by reference with no copy or parsing.
 */
package org.scf4a;

/** Bytes read from the link, as they came. */
public class EventRead {

    public static class L0ReadDone {
        private final byte[] data;

        public L0ReadDone(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
