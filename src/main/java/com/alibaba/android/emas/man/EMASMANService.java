package com.alibaba.android.emas.man;

import android.app.Application;

import java.util.Map;

/**
 * Analytics facade; every setter in the default implementation drops null or empty arguments
 * instead of throwing, so callers get no failure signal.
 */
public interface EMASMANService {

    /**
     * 初始化
     *
     * @param application 当前application
     * @param appKey 打点服务appKey
     * @param appSecret 打点服务appSecret
     */
    void init(Application application, String appKey, String appSecret);

    /**
     * 日志开关
     *
     * @param isOpen 是否开启日志，默认关闭
     */
    void enableLog(boolean isOpen);

    /**
     * 设置渠道
     *
     * @param channel 当前版本渠道号
     */
    void setChannel(String channel);

    /**
     * 设置应用程序版本
     *
     * @param appVersion 应用程序版本号
     */
    void setAppVersion(String appVersion);

    /**
     * 用户注册
     *
     * @param userNick 用户昵称
     */
    void userRegister(String userNick);

    /**
     * 用户登陆
     *
     * @param userNick 用户昵称
     * @param userID 用户id
     */
    void userLogin(String userNick, String userID);

    /**
     * 发送数据
     *
     * @param logFields 发送事件
     */
    void send(Map<String, String> logFields);
}
