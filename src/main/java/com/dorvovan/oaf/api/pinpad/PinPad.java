package com.dorvovan.oaf.api.pinpad;

import java.util.List;

/**
 * Key loading, cipher and MAC calls, keypad input and device authentication on the reader. Each
 * call reports through the listener passed in, except deviceAuth, which takes none.
 */
public interface PinPad {
    /**
     * Takes the algorithm as an int, while loadEncMasterKey carries DesAlgorithmModeEnum values.
     */
    void loadMasterKey(int mKeyIndex, int algorithm, byte[] data, OnPinPadListener listener);

    void loadEncMasterKey(MasterKeyEntity input, OnPinPadListener listener);

    /**
     * mKetIndex names a master key for the whole list; each WorkingKeyEntity also carries its own
     * mKeyIndex.
     */
    void loadWorkingKey(int mKetIndex, List<WorkingKeyEntity> list, OnPinPadListener listener);

    void encryptByMKey(EncryptionEntity input, OnEncryptionListener listener);

    void desByWKey(EncryptionEntity input, OnEncryptionListener listener);

    void calculateMAC(int keyIndex, MacTypeEnum typeEnum, byte[] data, OnCalculatMACListener listener);

    void inputPin(PinPadEntity pinPadEntity, int inputType, String randomKey, OnInputPinListener listener);

    void inputAmount(PinPadEntity pinPadEntity, int decimal, OnInputAmountListener listener);

    void inputText(PinPadEntity pinPadEntity, OnInputTextListener listener);

    void getDeviceTwentyOneInfo(String ksn, OnGetDeviceKSNListener listener);

    void deviceAuth(String mac_Right);
}
