/*
 * Bundles one cipher request for PinPad.encryptByMKey or desByWKey. Every value is final and set
 * in the constructor.
 */
package com.dorvovan.oaf.api.pinpad;

/** Data for the reader to encrypt or decrypt under one of its keys. */
public class EncryptionEntity {
    private final DesModeEnum desModeEnum;
    private final DesAlgorithmModeEnum desAlgorithmModeEnum;
    /**
     * Which kind of working key does the work.
     */
    private final WorkKeyTypeEnum wKeyType;
    /**
     * Slot of the key to use.
     */
    private final int keyIndex;
    /**
     * The initial vector; both arrays are kept by reference, not copied, so a caller's later
     * changes show through.
     */
    private final byte[] initVector;
    private final byte[] data;

    public EncryptionEntity(DesModeEnum desModeEnum, DesAlgorithmModeEnum desAlgorithmModeEnum, WorkKeyTypeEnum wKeyType,
                            int keyIndex, byte[] initVector, byte[] data) {
        this.desModeEnum = desModeEnum;
        this.desAlgorithmModeEnum = desAlgorithmModeEnum;
        this.wKeyType = wKeyType;
        this.keyIndex = keyIndex;
        this.initVector = initVector;
        this.data = data;
    }

    public DesModeEnum getDesModeEnum() {
        return desModeEnum;
    }

    public DesAlgorithmModeEnum getDesAlgorithmModeEnum() {
        return desAlgorithmModeEnum;
    }

    public WorkKeyTypeEnum getwKeyType() {
        return wKeyType;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public byte[] getInitVector() {
        return initVector;
    }

    public byte[] getData() {
        return data;
    }
}
