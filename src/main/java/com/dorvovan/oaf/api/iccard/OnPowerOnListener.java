package com.dorvovan.oaf.api.iccard;

/**
 * Power-on outcome: the reply with its ATR on state 0, otherwise a PowerOnFailEnum reason.
 */
public interface OnPowerOnListener {
    void onPowerOnSuccess(PowerOnResultEntity result);

    void onPowerOnFail(PowerOnFailEnum reason);
}
