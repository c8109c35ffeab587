// Stand-in for the NIM IM transport bundled in the Qiyu customer-service SDK (no registry serves it):
// gives the one service the app's product-query dialog asks for, the custom-notification observers.
package com.qiyukf.nimlib.sdk;

import com.qiyukf.nimlib.sdk.msg.MsgServiceObserve;
import com.qiyukf.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

public class NIMClient {
    private static final List<Observer<CustomNotification>> observers = new ArrayList<>();

    private static final MsgServiceObserve MSG_SERVICE_OBSERVE = (observer, register) -> {
        synchronized (observers) {
            observers.remove(observer);
            if (register) {
                observers.add(observer);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == MsgServiceObserve.class) {
            return (T) MSG_SERVICE_OBSERVE;
        }
        // Any other service throws here, whereas the real NIMClient serves every NIM service
        // interface, such as MsgService.
        throw new IllegalArgumentException("no service " + service.getName());
    }

    /** Hands a notification that came in over the link to every registered observer. */
    public static void notify(CustomNotification notification) {
        List<Observer<CustomNotification>> now;
        synchronized (observers) {
            now = new ArrayList<>(observers);
        }
        for (Observer<CustomNotification> o : now) {
            o.onEvent(notification);
        }
    }
}
