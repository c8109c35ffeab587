package com.dorvovan.oaf.api.pinpad;

/**
 * Results of the three key load calls, one method each.
 */
public interface OnPinPadListener {
    void onLoadMasterKey(OnLoadKeyResultEnum result);

    void onLoadEncryptMKey(OnLoadKeyResultEnum result);

    void onLoadWorkingKey(OnLoadKeyResultEnum result);
}
