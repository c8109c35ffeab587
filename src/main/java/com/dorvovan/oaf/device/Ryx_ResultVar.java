/*
 * Raw reply bytes paired with the INSTRUCTION that produced them, so a receiver can tell a
 * PSAM-number reply from a MAC reply through getInstruction instead of the bytes.
 */
package com.dorvovan.oaf.device;

/** A reply kept whole, tagged with what was asked. */
public class Ryx_ResultVar {
    public enum INSTRUCTION { GET_PSAMNO, GETMAC }

    private final byte[] var;
    private final INSTRUCTION instruction;

    public Ryx_ResultVar(byte[] var, INSTRUCTION instruction) {
        this.var = var;
        this.instruction = instruction;
    }

    public byte[] getVar() {
        return var;
    }

    public INSTRUCTION getInstruction() {
        return instruction;
    }
}
