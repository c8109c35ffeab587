/*
 * Card callbacks that match CallBackCardInterface method for method, except that PBOC start and
 * second-authorize results arrive parsed as ICCardInfo and SecondAuthResult instead of raw bytes.
 * This interface has no APDU callback.
 */
package com.dorvovan.oaf.apiv2_extend;

import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.card.SecondAuthResult;
import java.util.List;

public interface CallBackCardInterface_Extend {
    void onCardHolderInputPin(boolean arg0, int arg1);
    void onCertVerify(String arg0, String arg1);
    void onConfirmCardNo(String arg0);
    void onReceiveCalculationMAC(ResultCalculationMAC arg0);
    void onReceiveCheckCard(MagCardInfo arg0);
    void onReceivePbocSecondAuthorize(SecondAuthResult arg0);
    void onReceivePbocStartOption(ICCardInfo arg0);
    void onReceivePbocStartQPBOCOption(ICCardInfo arg0);
    void onReceivePower(PowerOnICCardBean arg0);
    void onReceiveSetPosTerminal(int arg0);
    void onSelApp(List<String> arg0, boolean arg1);
}
