/*
 * Reports whether the reader connected in the current connection session is the K100 model.
 */
package com.prinerel.amh.utils;

import org.scf4a.ConnSession;
import org.scf4a.Event;

/**
 * 已连接刷卡器的机型
 */
public class ConnectUtils {

    public static boolean isK100() {
        return ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100;
    }
}
