package com.dorvovan.oaf;

import com.dorvovan.oaf.api.CommunicationImpl;
import com.dorvovan.oaf.api.communication.Communication;

import de.greenrobot.event.EventBus;

/** The SDK's entry: one Communication at a time; a closed one is replaced by a fresh one. */
public class SdkProxy {
    private static Communication communication;

    public static synchronized Communication getCommunication() {
        if (communication == null || !EventBus.getDefault().isRegistered(communication)) {
            communication = new CommunicationImpl();
        }
        return communication;
    }
}
