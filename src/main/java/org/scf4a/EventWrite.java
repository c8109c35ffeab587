/*
 * Carries one byte array to write, kept by reference, so the poster must not change the array
 * after posting.
 */
package org.scf4a;

/** A framed request for the open link to write. */
public class EventWrite {

    public static class L0WriteData {
        private final byte[] data;

        public L0WriteData(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
