/*
 * Relays key-management results from EventBus to the app's CallBackKeyInterface on the main
 * thread. setKeyCallback registers the instance once and stores the callback. Each Result1LLVar is
 * then routed by its instruction: some callbacks receive the whole result, and others receive only
 * its state or variable.
 */
package com.dorvovan.oaf.mpos;

import com.dorvovan.oaf.apiv2.CallBackKeyInterface;
import com.dorvovan.oaf.key.CheckKeyResult;
import com.dorvovan.oaf.key.DeviceTwentyOne;
import com.dorvovan.oaf.key.Result1LLVar;

import de.greenrobot.event.EventBus;

public class KeyCallbackDispatcher {

    /**
     * Replaced on each setKeyCallback call, and the handlers drop events while it is null.
     */
    private CallBackKeyInterface keyCallback;

    /**
     * 密钥信息的回调
     *
     * @param callBackKeyInterface
     */
    public void setKeyCallback(CallBackKeyInterface callBackKeyInterface) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        keyCallback = callBackKeyInterface;
    }

    public void onEventMainThread(CheckKeyResult result) {
        if (keyCallback != null && result != null) {
            keyCallback.onReceiveCheckKeyResult(result);
        }
    }

    public void onEventMainThread(Result1LLVar result) {
        if (keyCallback == null || result == null) {
            return;
        }
        // Instructions not listed here are ignored, including TERMINAL_SET_ATTRIBUTE, which the
        // card dispatchers handle.
        switch (result.getInstruction()) {
            case SET_PUBLIC_KEY:
                keyCallback.onReceivePbocSetPublicKey(result);
                break;
            case SET_AID:
                keyCallback.onReceivePbocSetAID(result);
                break;
            case UPDATE_MASTER_KEY:
            // Both kinds of master-key update report through the same callback, with only the
            // state.
            case UPDATE_ENC_MASTER_KEY:
                keyCallback.onReceiveUpdateMasterKey(result.getState());
                break;
            case UPDATE_WORKING_KEY:
                keyCallback.onReceiveUpdateWorkingKey(result.getState());
                break;
            case DEVICE_CHECK_MAC:
                keyCallback.onReceiveCheckMAC(result.getState());
                break;
            case SET_PK_CERTIFICATE:
                keyCallback.onReceiveSetPKCertificate(result);
                break;
            case DEVICE_DESBYTMSKEY:
                // Passes the result's variable rather than its state.
                keyCallback.onReceiveDesByTmsKey(result.getVar());
                break;
            case DATA_ENCRY_AND_DECRYPT:
                keyCallback.onReceiveDataEncryptionAndDecrypt(result);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(DeviceTwentyOne twentyOne) {
        if (keyCallback != null) {
            keyCallback.onReceiveTwentyOneInfo(twentyOne);
        }
    }
}
