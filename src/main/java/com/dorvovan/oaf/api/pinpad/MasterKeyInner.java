/*
 * Holds a master key in the shape the frame carries it, plus the slot and algorithm of a
 * decrypting key.
 */
package com.dorvovan.oaf.api.pinpad;

/** A master key as the frame carries it; decMKeyDes 100 means no decrypting key. */
public class MasterKeyInner {
    private final int owner;
    private final int algorithmID;
    private final byte[] text;
    private final int decMKeyIdx;
    private final int decMKeyDes;

    public MasterKeyInner(int owner, int algorithmID, byte[] text) {
        // The argument order differs from the five-argument constructor, where text comes second
        // and algorithmID fourth. This constructor sets decMKeyIdx to 0 and decMKeyDes to 100.
        this(owner, text, 0, algorithmID, 100);
    }

    public MasterKeyInner(int owner, byte[] text, int decMKeyIdx, int algorithmID, int decMKeyDes) {
        this.owner = owner;
        this.text = text;
        this.decMKeyIdx = decMKeyIdx;
        this.algorithmID = algorithmID;
        this.decMKeyDes = decMKeyDes;
    }

    public int getOwner() {
        return owner;
    }

    public int getAlgorithmID() {
        return algorithmID;
    }

    public byte[] getText() {
        return text;
    }

    public int getDecMKeyIdx() {
        return decMKeyIdx;
    }

    public int getDecMKeyDes() {
        return decMKeyDes;
    }
}
