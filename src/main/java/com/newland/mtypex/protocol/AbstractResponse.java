/*
 * unpack builds the response by reflection, stores the status byte, and passes the rest to
 * FieldPacker only on success.
 */
package com.newland.mtypex.protocol;

import com.newland.mtype.DeviceInvokeException;

/**
 * 应答: 两字节指令码, 一字节状态 (其它值为设备错误), 然后是应答类声明的各个域 (仅状态为成功时).
 */
public abstract class AbstractResponse {

    public static final int STATUS_SUCCESS = 0x00;
    public static final int STATUS_TIMEOUT = 0x02;
    public static final int STATUS_CANCELED = 0x03;

    private int status;

    public int getStatus() {
        return status;
    }

    /**
     * Needs ResponseEntry on the class, at least three bytes and a no-argument constructor; each
     * failing check throws DeviceInvokeException.
     */
    public static <T extends AbstractResponse> T unpack(Class<T> cls, byte[] payload) {
        if (!cls.isAnnotationPresent(ResponseEntry.class)) {
            throw new DeviceInvokeException(cls.getName() + " is not a response entry");
        }
        if (payload.length < 3) {
            throw new DeviceInvokeException("response too short");
        }
        T resp;
        try {
            resp = cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new DeviceInvokeException("can not create " + cls.getName(), e);
        }
        ((AbstractResponse) resp).status = payload[2] & 0xFF;
        // For any other status, e.g. 0x02, the fields keep their defaults and no field length
        // checks run.
        if (resp.getStatus() == STATUS_SUCCESS) {
            FieldPacker.unpack(resp, payload, 3);
        }
        return resp;
    }
}
