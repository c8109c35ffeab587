/*
 * Single callback that receives the result of a one-shot location request.
 */
package com.prinerel.amh.utils;

import com.baidu.location.BDLocation;

/**
 * 百度定位结果回调（主线程）
 */
public interface BaiduLocationBacks {

    void onSuccess(BDLocation location);
}
