package com.dorvovan.oaf.api.emv;

import java.util.List;

/**
 * Callbacks of startEmvProcess: the resulting ICCardEntity, plus application selection, card
 * number confirmation, cardholder PIN entry and certificate verification steps.
 */
public interface OnEmvProcessListener {
    void onEmvProcessResult(ICCardEntity iccardEntity);

    void onSelApp(List<String> appNameList, boolean isFirstSelect);

    void onConfirmCardNo(String cardNo);

    void onCardHolderInputPin(boolean isOnlinePin, int leftCounter);

    void onCertVerify(String certName, String certInfo);
}
