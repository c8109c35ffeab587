/*
 * Builds record-storage commands (write, read, delete all, delete one) and posts them as
 * RequestData events on the default EventBus. Results come back as separate events that EventBus
 * delivers on the main thread, and they are forwarded to an OnStorageListener. Each request
 * replaces the single listener field, so only the most recent caller hears the next reply.
 * Deleting one record is sent as a write of empty content. The del flag then makes the write-reply
 * handler report a delete result instead of a write result.
 */
package com.dorvovan.oaf.api;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.storage.DeleteRecordEntity;
import com.dorvovan.oaf.api.storage.DeleteRecordResultEnum;
import com.dorvovan.oaf.api.storage.OnStorageListener;
import com.dorvovan.oaf.api.storage.ResultRecordEntity;
import com.dorvovan.oaf.api.storage.Storage;
import com.dorvovan.oaf.api.storage.WriteRecordEntity;
import com.dorvovan.oaf.api.storage.WriteRecordResultEnum;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

/**
 * 存储接口操作实现类
 */
public class StorageImpl implements Storage {
    /**
     * Width of the index field. The one-byte position is zero-padded to 16 bytes.
     */
    private final int recordLength = 16;         /*记录索引字段长度*/
    private final int indexLength = 1;          /*记录索引长度*/
    /**
     * Two bytes hold the BCD length of the record content.
     */
    private final int dataLength = 2;           /*记录内容长度*/
    /**
     * Used both as the version byte's value and as the size and offset of the version field, which
     * is one byte.
     */
    private final int versionFlag = 0x01;       /*版本*/
    /**
     * Overwritten by every request. While it is null, replies are logged and nothing else happens.
     */
    private OnStorageListener listener = null;
    /**
     * Set by deleteOneRecord and cleared only by writeRecord. readRecord and deleteAllRecord leave
     * it as it was.
     */
    private boolean del = false;

    /**
     * 初始化成员变量并且注册EventBus
     */
    public StorageImpl() {
        LogUtils.debug("StorageImpl().");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 接口指令封装为RequestData并通过EventBus发送
     *
     * @param word 指令字
     * @param data 字节数组
     */
    private void sendCommand(byte[] word, byte[] data) {
        EventBus.getDefault().post(new RequestData(word, data));
    }

    /**
     * write record(according specific index)
     */
    @Override
    public void writeRecord(int pos, byte[] content, OnStorageListener listener) {
        this.listener = listener;
        del = false;
        byte[] cmd = PackageUtils.CMD_RECORD_WRITE_RECORD;

        // Size is 1 + 16 + 2 + content length, so 5 bytes of content gives 24. Layout: byte 0 is
        // the version, bytes 1 to 16 the index, bytes 17 and 18 the length, then the content.
        // content must not be null.
        byte[] data = new byte[versionFlag + recordLength + dataLength + content.length];
        data[0] = (byte) 0x01; //version
        //record index
        byte[] index = new byte[1];
        // pos is cut to one byte, so only 0 to 255 are distinct: 256 addresses the same index as
        // 0.
        index[0] = (byte) pos;
        byte[] index1 = new byte[recordLength];
        // Copies just the single index byte, so bytes 1 to 15 of the index field stay zero.
        System.arraycopy(index, 0, index1, 0, Math.min(recordLength, index.length));
        System.arraycopy(index1, 0, data, versionFlag, index1.length);
        //record data length
        byte[] len = ByteUtils.int2BCDByteArray(content.length);
        data[versionFlag + index1.length] = len[0];
        data[versionFlag + index1.length + 1] = len[1];
        //record
        System.arraycopy(content, 0, data, versionFlag + index1.length + 2, content.length);

        sendCommand(cmd, data);
    }

    /**
     * read record(according specific index)
     */
    @Override
    public void readRecord(int pos, OnStorageListener listener) {
        this.listener = listener;
        byte[] cmd = PackageUtils.CMD_RECORD_GET_RECORD;
        //record index
        byte[] index = new byte[1];
        index[0] = (byte) pos;
        byte[] index1 = new byte[recordLength];
        System.arraycopy(index, 0, index1, 0, Math.min(recordLength, index.length));

        byte[] data = new byte[1 + index1.length];
        // The read payload is 17 bytes, a leading 0x04 plus the 16-byte index, with no version or
        // length fields.
        data[0] = (byte) 0x04;
        System.arraycopy(index1, 0, data, 1, index1.length);
        sendCommand(cmd, data);
    }

    /**
     * delete whole record
     */
    @Override
    public void deleteAllRecord(OnStorageListener listener) {
        this.listener = listener;
        byte[] cmd = PackageUtils.CMD_RECORD_DELETE_RECRD;
        byte[] data = new byte[1];
        // The reply to this command arrives as a DeleteRecordEntity, not as a write reply.
        data[0] = (byte) 0x01;
        sendCommand(cmd, data);
    }

    /**
     * delete certain record
     */
    @Override
    public void deleteOneRecord(int pos, OnStorageListener listener) {
        this.listener = listener;
        // Makes the WriteRecordEntity reply map to delete results.
        del = true;

        byte[] cmd = PackageUtils.CMD_RECORD_WRITE_RECORD;
        byte[] content = new byte[0];
        // Zero-length content gives a 19-byte payload whose length bytes come from the BCD of 0.
        byte[] data = new byte[versionFlag + recordLength + dataLength + content.length];
        data[0] = (byte) 0x01;
        //record index
        byte[] index = new byte[1];
        index[0] = (byte) pos;
        byte[] index1 = new byte[recordLength];
        System.arraycopy(index, 0, index1, 0, Math.min(recordLength, index.length));
        System.arraycopy(index1, 0, data, versionFlag, index1.length);
        //record data length
        byte[] len = ByteUtils.int2BCDByteArray(content.length);
        data[versionFlag + index1.length] = len[0];
        data[versionFlag + index1.length + 1] = len[1];
        //record
        System.arraycopy(content, 0, data, versionFlag + index1.length + 2, content.length);

        sendCommand(cmd, data);
    }

    /**
     * Called when there is a certain record read
     *
     * @param ResultRecordEntity
     */
    public void onEventMainThread(ResultRecordEntity ResultRecordEntity) {
        LogUtils.debug("onReceive ResultRecord result");
        if (listener != null) {
            listener.onReadRecordResult(ResultRecordEntity.getRecord());
        }
    }

    /**
     * Called when there is a certain record write
     */
    public void onEventMainThread(WriteRecordEntity writeRecordEntity) {
        LogUtils.debug("onReceive ResultRecord result");
        if (!del) {
            // States 0 to 3 map to write results. Any other state produces no callback.
            switch (writeRecordEntity.getState()) {
                case 0:
                    if (listener != null) {
                        listener.onWriteRecordResult(WriteRecordResultEnum.SUCCESS);
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onWriteRecordResult(WriteRecordResultEnum.SPACE_NOT_ENOUGH);
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onWriteRecordResult(WriteRecordResultEnum.RECORD_OUTOF_LENGTH);
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onWriteRecordResult(WriteRecordResultEnum.OTHER_ERROR);
                    }
                    break;
            }
        } else {
            // Any nonzero state counts as OTHER_ERROR for a delete.
            if (writeRecordEntity.getState() == 0) {
                if (listener != null) {
                    listener.onDeleteRecordResult(DeleteRecordResultEnum.SUCCESS);
                }
            } else if (listener != null) {
                listener.onDeleteRecordResult(DeleteRecordResultEnum.OTHER_ERROR);
            }
        }
    }

    /**
     * Called when there is a write delete return
     *
     * @param deRecordEntity
     */
    public void onEventMainThread(DeleteRecordEntity deRecordEntity) {
        LogUtils.debug("onReceive deRecordResult");
        // Reports a delete result whatever the del flag holds.
        if (deRecordEntity.getState() == 0) {
            if (listener != null) {
                listener.onDeleteRecordResult(DeleteRecordResultEnum.SUCCESS);
            }
        } else if (listener != null) {
            listener.onDeleteRecordResult(DeleteRecordResultEnum.OTHER_ERROR);
        }
    }
}
