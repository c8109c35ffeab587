/*
 * Card callbacks of the older API, one method for each reply or prompt during a card transaction.
 * PBOC results arrive here as raw byte arrays, unlike CallBackCardInterface_Extend, which hands
 * over parsed ICCardInfo and SecondAuthResult objects. Only this interface has onReceiveSendApdu
 * for APDU replies.
 */
package com.dorvovan.oaf.apiv2;

import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import java.util.List;

public interface CallBackCardInterface {
    void onCardHolderInputPin(boolean arg0, int arg1);
    void onCertVerify(String arg0, String arg1);
    void onConfirmCardNo(String arg0);
    void onReceiveCalculationMAC(ResultCalculationMAC arg0);
    void onReceiveCheckCard(MagCardInfo arg0);
    void onReceivePbocSecondAuthorize(byte[] arg0);
    void onReceivePbocStartOption(byte[] arg0);
    void onReceivePbocStartQPBOCOption(byte[] arg0);
    void onReceivePower(PowerOnICCardBean arg0);
    void onReceiveSendApdu(ApduResult arg0);
    void onReceiveSetPosTerminal(int arg0);
    void onSelApp(List<String> arg0, boolean arg1);
}
