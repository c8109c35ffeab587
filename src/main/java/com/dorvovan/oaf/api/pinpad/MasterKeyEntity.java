/*
 * Describes one encrypted master key load for PinPad.loadEncMasterKey. All values are set in the
 * constructor and are only read afterwards.
 */
package com.dorvovan.oaf.api.pinpad;

/** A master key sent encrypted: its slot, its algorithm, the slot of the key it is encrypted under and that algorithm, the ciphertext and its check value. */
public class MasterKeyEntity {
    /**
     * Slot the new master key goes into.
     */
    private int mKeyIndex;
    private DesAlgorithmModeEnum desAlgorithmModeEnum;
    /**
     * Slot of the key that decrypts data.
     */
    private int keyIndex;
    /**
     * Algorithm of that decrypting key.
     */
    private DesAlgorithmModeEnum encAlgorithmModeEnum;
    private byte[] data;
    /**
     * Check value for confirming the loaded key; both arrays are kept by reference, not copied.
     */
    private byte[] checkValue;

    public MasterKeyEntity(int mKeyIndex, DesAlgorithmModeEnum desAlgorithmModeEnum, int keyIndex, DesAlgorithmModeEnum encAlgorithmModeEnum, byte[] data, byte[] checkValue) {
        this.mKeyIndex = mKeyIndex;
        this.desAlgorithmModeEnum = desAlgorithmModeEnum;
        this.keyIndex = keyIndex;
        this.encAlgorithmModeEnum = encAlgorithmModeEnum;
        this.data = data;
        this.checkValue = checkValue;
    }

    public int getmKeyIndex() {
        return mKeyIndex;
    }

    public DesAlgorithmModeEnum getDesAlgorithmModeEnum() {
        return desAlgorithmModeEnum;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public DesAlgorithmModeEnum getEncAlgorithmModeEnum() {
        return encAlgorithmModeEnum;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getCheckValue() {
        return checkValue;
    }
}
