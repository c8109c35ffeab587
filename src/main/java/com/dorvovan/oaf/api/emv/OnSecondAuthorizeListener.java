package com.dorvovan.oaf.api.emv;

/**
 * Receives the ICCardWriteResultEntity from EmvHandler.secondAuthorize.
 */
public interface OnSecondAuthorizeListener {
    void onSecondAuthorizeResult(ICCardWriteResultEntity result);
}
