package com.dorvovan.oaf.api.pinpad;

/**
 * Outcomes of master-key and working-key cipher calls, each with its own success and fail method.
 */
public interface OnEncryptionListener {
    void onEncryptByMKey(byte[] data);

    void onDescryByMkeyFail(EncryptionFailEnum failEnum);

    void onDesByWKey(byte[] data);

    void onDataEncryDescryFail(EncryptionFailEnum failEnum);
}
