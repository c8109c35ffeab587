/*
 * Key-management callbacks of the older API. Results that carry data come as Result1LLVar,
 * CheckKeyResult or DeviceTwentyOne, while master key, working key and MAC checks report only an
 * int code.
 */
package com.dorvovan.oaf.apiv2;

import com.dorvovan.oaf.key.CheckKeyResult;
import com.dorvovan.oaf.key.DeviceTwentyOne;
import com.dorvovan.oaf.key.Result1LLVar;

public interface CallBackKeyInterface {
    void onReceiveCheckKeyResult(CheckKeyResult arg0);
    void onReceiveCheckMAC(int arg0);
    void onReceiveDataEncryptionAndDecrypt(Result1LLVar arg0);
    void onReceiveDesByTmsKey(byte[] arg0);
    void onReceivePbocSetAID(Result1LLVar arg0);
    void onReceivePbocSetPublicKey(Result1LLVar arg0);
    void onReceiveSetPKCertificate(Result1LLVar arg0);
    void onReceiveTwentyOneInfo(DeviceTwentyOne arg0);
    void onReceiveUpdateMasterKey(int arg0);
    void onReceiveUpdateWorkingKey(int arg0);
}
