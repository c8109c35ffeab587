// Stand-in for the NIM transport's observer type (Qiyu customer-service SDK).
package com.qiyukf.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
