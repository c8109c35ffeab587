/*
 * Routes the same events as CardCallbackDispatcher, but to CallBackCardInterface_Extend, and wraps
 * raw results in typed objects. IC-card responses become ICCardInfo and second-authorization data
 * becomes SecondAuthResult. Handlers run on the main thread and do nothing until
 * setCardCallbackExtend has stored a callback and registered the instance. Magnetic-card events
 * are rebuilt from the card buffer only for three card types. Other types, and check-card errors,
 * reach the app as a MagCardInfo that carries just the type.
 */
package com.dorvovan.oaf.mpos;

import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvResult;
import com.dorvovan.libpboc.callback.AppInfo;
import com.dorvovan.libpboc.callback.CerInfo;
import com.dorvovan.libpboc.callback.ConfirmCardNoInfo;
import com.dorvovan.libpboc.callback.InputPwdInfo;
import com.dorvovan.oaf.apiv2_extend.CallBackCardInterface_Extend;
import com.dorvovan.oaf.card.CheckCardError;
import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.Result0LLVar;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.card.ResultVar;
import com.dorvovan.oaf.card.SecondAuthResult;
import com.dorvovan.oaf.key.Result1LLVar;

import de.greenrobot.event.EventBus;

public class CardCallbackExtendDispatcher {

    /**
     * Only the most recently set callback receives events.
     */
    private CallBackCardInterface_Extend cardCallbackExtend;

    /**
     * 注册卡模块监听器
     *
     * @param callBackCardInterface_extend
     */
    public void setCardCallbackExtend(CallBackCardInterface_Extend callBackCardInterface_extend) {
        // Prevents a second EventBus registration when the callback is swapped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.error("CardAPICallBack:{}", callBackCardInterface_extend);
        cardCallbackExtend = callBackCardInterface_extend;
    }

    /**
     * 检卡回调
     *
     * @param magCardInfo
     */
    public void onEventMainThread(MagCardInfo magCardInfo) {
        // The event is dereferenced for logging before the callback check, so a null event throws.
        LogUtils.error("callback= {},magCard={}", cardCallbackExtend, magCardInfo.getCardType());
        if (cardCallbackExtend != null) {
            // For card types 1, 33 and 65, a new MagCardInfo is built from the card buffer. Any
            // other type yields an empty object that carries only that type.
            if (1 == magCardInfo.getCardType()
                    || 33 == magCardInfo.getCardType()
                    || 65 == magCardInfo.getCardType()) {
                MagCardInfo checkCardBean = new MagCardInfo(magCardInfo.getCardBuffer());
                cardCallbackExtend.onReceiveCheckCard(checkCardBean);
            } else {
                MagCardInfo magCard = new MagCardInfo();
                magCard.setCardType(magCardInfo.getCardType());
                cardCallbackExtend.onReceiveCheckCard(magCard);
            }
        }
    }

    /**
     * 上电回调
     *
     * @param powerOnICCardBean
     */
    public void onEventMainThread(PowerOnICCardBean powerOnICCardBean) {
        if (cardCallbackExtend != null && powerOnICCardBean != null) {
            cardCallbackExtend.onReceivePower(powerOnICCardBean);
        }
    }

    public void onEventMainThread(CheckCardError err) {
        if (cardCallbackExtend != null) {
            // The error code travels as the card type, so errors and card reads share
            // onReceiveCheckCard.
            MagCardInfo magCard = new MagCardInfo();
            magCard.setCardType(err.getCode());
            cardCallbackExtend.onReceiveCheckCard(magCard);
        }
    }

    public void onEventMainThread(ResultVar resultVar) {
        if (cardCallbackExtend != null) {
            // The raw variable is wrapped in ICCardInfo before delivery, the same way as the
            // non-QPBOC branch of the EmvResult handler.
            cardCallbackExtend.onReceivePbocStartOption(new ICCardInfo(resultVar.getVar()));
        }
    }

    /**
     * EMV二次授权消息返回
     *
     * @param result
     */
    public void onEventMainThread(Result0LLVar result) {
        if (cardCallbackExtend != null) {
            // Second-authorization data is wrapped in SecondAuthResult rather than passed raw.
            cardCallbackExtend.onReceivePbocSecondAuthorize(new SecondAuthResult(result.getVar()));
        }
    }

    /**
     * EMV信息设置的回调
     *
     * @param result
     */
    public void onEventMainThread(Result1LLVar result) {
        if (cardCallbackExtend == null || result == null) {
            return;
        }
        // Only TERMINAL_SET_ATTRIBUTE is acted on. The other Result1LLVar instructions are routed
        // by KeyCallbackDispatcher.
        switch (result.getInstruction()) {
            case TERMINAL_SET_ATTRIBUTE:
                cardCallbackExtend.onReceiveSetPosTerminal(result.getState());
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ResultCalculationMAC calculationMAC) {
        if (cardCallbackExtend != null && calculationMAC != null) {
            cardCallbackExtend.onReceiveCalculationMAC(calculationMAC);
        }
    }

    public void onEventMainThread(EmvResult cardEmvResult) {
        if (cardCallbackExtend != null && cardEmvResult != null) {
            // The QPBOC flag chooses the callback, and both branches wrap the response in the same
            // way.
            if (cardEmvResult.isQpboc()) {
                cardCallbackExtend.onReceivePbocStartQPBOCOption(new ICCardInfo(cardEmvResult.getResponse()));
            } else {
                cardCallbackExtend.onReceivePbocStartOption(new ICCardInfo(cardEmvResult.getResponse()));
            }
        }
    }

    public void onEventMainThread(final ConfirmCardNoInfo confirmCardNoInfo) {
        if (cardCallbackExtend != null && confirmCardNoInfo != null) {
            cardCallbackExtend.onConfirmCardNo(confirmCardNoInfo.getCardNo());
        }
    }

    public void onEventMainThread(AppInfo appInfo) {
        if (cardCallbackExtend != null) {
            cardCallbackExtend.onSelApp(appInfo.getAppNameList(), appInfo.isFirstSelect());
        }
    }

    public void onEventMainThread(CerInfo cerInfo) {
        if (cardCallbackExtend != null) {
            cardCallbackExtend.onCertVerify(cerInfo.getCerName(), cerInfo.getCerNo());
        }
    }

    public void onEventMainThread(InputPwdInfo inputPwdInfo) {
        if (cardCallbackExtend != null) {
            // True whenever the encryption way is not 1, passed together with the remaining PIN
            // tries.
            cardCallbackExtend.onCardHolderInputPin(inputPwdInfo.getIccEncryptWay() != 1, inputPwdInfo.getPinTryCount());
        }
    }
}
