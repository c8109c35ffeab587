/*
 * Prefixes data with one type byte: type 2 with data {AA BB} gives {02 AA BB}.
 */
package com.dorvovan.oaf.device;

public class Param1Var {

    private byte[] data;
    private int type;

    public Param1Var(int type, byte[] data) {
        this.data = data;
        this.type = type;
    }

    public byte[] toBytes() {
        byte[] temp = new byte[1 + data.length];
        // Only the low 8 bits of type are kept.
        temp[0] = (byte) this.type;
        System.arraycopy(data, 0, temp, 1, data.length);
        return temp;
    }

}
