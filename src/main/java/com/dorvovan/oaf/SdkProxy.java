package com.dorvovan.oaf;

import com.dorvovan.oaf.api.CommunicationImpl;
import com.dorvovan.oaf.api.communication.Communication;

/** The SDK's entry: one Communication for the process. */
public class SdkProxy {
    private static Communication communication;

    public static synchronized Communication getCommunication() {
        if (communication == null) {
            communication = new CommunicationImpl();
        }
        return communication;
    }
}
