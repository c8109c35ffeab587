/*
 * Routes card-module results posted on EventBus to the app's CallBackCardInterface. Each handler
 * runs on the main thread because of its onEventMainThread name. setCardCallback must be called
 * first: it registers the dispatcher, and every handler drops its event while no callback is set.
 * Check-card errors are folded into the same check-card callback as card data, and EMV results are
 * split by their QPBOC flag.
 */
package com.dorvovan.oaf.mpos;

import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvResult;
import com.dorvovan.libpboc.callback.AppInfo;
import com.dorvovan.libpboc.callback.CerInfo;
import com.dorvovan.libpboc.callback.ConfirmCardNoInfo;
import com.dorvovan.libpboc.callback.InputPwdInfo;
import com.dorvovan.oaf.apiv2.CallBackCardInterface;
import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.CheckCardBean;
import com.dorvovan.oaf.card.CheckCardError;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.Result0LLVar;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.card.ResultVar;
import com.dorvovan.oaf.key.Result1LLVar;

import de.greenrobot.event.EventBus;

public class CardCallbackDispatcher {

    /**
     * Replaced, not combined, on each call to setCardCallback, so only the latest callback
     * receives events.
     */
    private CallBackCardInterface cardCallback;

    /**
     * 注册卡模块监听器
     *
     * @param callBackCardInterface
     */
    public void setCardCallback(CallBackCardInterface callBackCardInterface) {
        // Guarded so that repeated calls only swap the callback instead of registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.error("CardAPICallBack={}", callBackCardInterface);
        cardCallback = callBackCardInterface;
    }

    /**
     * 检卡回调
     */
    public void onEventMainThread(MagCardInfo magCard) {
        // magCard is dereferenced for logging before any null check, so a null event throws here.
        LogUtils.error("callback= {},magCard={}", cardCallback, magCard.getCardType());
        if (cardCallback != null) {
            CheckCardBean checkCardBean = new CheckCardBean(magCard);
            cardCallback.onReceiveCheckCard(checkCardBean);
        }

    }

    /**
     * 上电回调
     *
     * @param powerOnICCardBean
     */
    public void onEventMainThread(PowerOnICCardBean powerOnICCardBean) {
        if (cardCallback != null && powerOnICCardBean != null) {
            cardCallback.onReceivePower(powerOnICCardBean);
        }
    }

    public void onEventMainThread(CheckCardError err) {
        if (cardCallback != null) {
            // An error becomes an otherwise empty MagCardInfo whose card type holds the error
            // code, so the app sees errors through onReceiveCheckCard.
            MagCardInfo magCard = new MagCardInfo();
            magCard.setCardType(err.getCode());
            cardCallback.onReceiveCheckCard(magCard);
        }
    }

    public void onEventMainThread(ResultVar resultVar) {
        if (cardCallback != null) {
            cardCallback.onReceivePbocStartOption(resultVar.getVar());
        }
    }

    /**
     * EMV二次授权消息返回
     *
     * @param result
     */
    public void onEventMainThread(Result0LLVar result) {
        if (cardCallback != null) {
            cardCallback.onReceivePbocSecondAuthorize(result.getVar());
        }
    }

    /**
     * EMV信息设置的回调
     *
     * @param result
     */
    public void onEventMainThread(Result1LLVar result) {
        if (cardCallback == null || result == null) {
            return;
        }
        // Only TERMINAL_SET_ATTRIBUTE is handled. Other instructions of the same event type are
        // ignored here and are dispatched by KeyCallbackDispatcher when that is registered.
        switch (result.getInstruction()) {
            case TERMINAL_SET_ATTRIBUTE:
                cardCallback.onReceiveSetPosTerminal(result.getState());
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ResultCalculationMAC calculationMAC) {
        if (cardCallback != null && calculationMAC != null) {
            cardCallback.onReceiveCalculationMAC(calculationMAC);
        }
    }

    public void onEventMainThread(EmvResult cardEmvResult) {
        if (cardCallback != null && cardEmvResult != null) {
            // Both paths forward the raw response, and the flag alone picks the QPBOC or the
            // standard start-option callback. The standard one is also used for ResultVar.
            if (cardEmvResult.isQpboc()) {
                cardCallback.onReceivePbocStartQPBOCOption(cardEmvResult.getResponse());
            } else {
                cardCallback.onReceivePbocStartOption(cardEmvResult.getResponse());
            }
        }
    }

    public void onEventMainThread(final ConfirmCardNoInfo confirmCardNoInfo) {
        if (cardCallback != null && confirmCardNoInfo != null) {
            cardCallback.onConfirmCardNo(confirmCardNoInfo.getCardNo());
        }
    }

    public void onEventMainThread(AppInfo appInfo) {
        if (cardCallback != null) {
            cardCallback.onSelApp(appInfo.getAppNameList(), appInfo.isFirstSelect());
        }
    }

    public void onEventMainThread(CerInfo cerInfo) {
        if (cardCallback != null) {
            cardCallback.onCertVerify(cerInfo.getCerName(), cerInfo.getCerNo());
        }
    }

    public void onEventMainThread(InputPwdInfo inputPwdInfo) {
        if (cardCallback != null) {
            // The first argument is true for any encryption way other than 1. It is passed
            // together with the number of remaining PIN tries.
            cardCallback.onCardHolderInputPin(inputPwdInfo.getIccEncryptWay() != 1, inputPwdInfo.getPinTryCount());
        }
    }

    public void onEventMainThread(ApduResult apduResult) {
        if (cardCallback != null) {
            cardCallback.onReceiveSendApdu(apduResult);
        }
    }
}
