/*
 * Hands callers the single shared EMASMANServiceImpl instance through the EMASMANService
 * interface.
 */
package com.alibaba.android.emas.man;

public class EMASMANServiceFactory {

    /**
     * 获取默认打点服务接口实现
     *
     * @return 默认打点服务接口实现
     */
    public static EMASMANService getMANService() {
        return EMASMANServiceImpl.getInstance();
    }

}
