/*
 * Describes one working key for PinPad.loadWorkingKey: its kind, algorithm, ciphertext and check
 * value, all fixed at construction.
 */
package com.dorvovan.oaf.api.pinpad;

/** A working key encrypted under the master key, with its check value; mKeyIndex -1 leaves the slot byte out. */
public class WorkingKeyEntity {
    private final WorkKeyTypeEnum wKeyType;
    private final DesAlgorithmModeEnum desAlgMode;
    /**
     * Kept by reference, not copied, as is checkValue.
     */
    private final byte[] data;
    private final byte[] checkValue;
    /**
     * Starts at -1, and nothing in this class changes it, so instances built here leave the slot
     * byte out.
     */
    private int mKeyIndex = -1;

    public WorkingKeyEntity(WorkKeyTypeEnum wKeyType, DesAlgorithmModeEnum desAlgMode, byte[] data, byte[] checkValue) {
        this.wKeyType = wKeyType;
        this.desAlgMode = desAlgMode;
        this.data = data;
        this.checkValue = checkValue;
    }

    public WorkKeyTypeEnum getwKeyType() {
        return wKeyType;
    }

    public DesAlgorithmModeEnum getDesAlgMode() {
        return desAlgMode;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getCheckValue() {
        return checkValue;
    }

    public int getmKeyIndex() {
        return mKeyIndex;
    }
}
