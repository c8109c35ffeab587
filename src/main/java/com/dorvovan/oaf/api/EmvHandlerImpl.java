package com.dorvovan.oaf.api;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvResult;
import com.dorvovan.libpboc.callback.AppInfo;
import com.dorvovan.libpboc.callback.CerInfo;
import com.dorvovan.libpboc.callback.ConfirmCardNoInfo;
import com.dorvovan.libpboc.callback.InputPwdInfo;
import com.dorvovan.oaf.api.emv.EmvAttributeEntity;
import com.dorvovan.oaf.api.emv.EmvByteUtil;
import com.dorvovan.oaf.api.emv.EmvHandler;
import com.dorvovan.oaf.api.emv.EmvOnlineEntity;
import com.dorvovan.oaf.api.emv.ICCardEntity;
import com.dorvovan.oaf.api.emv.ICCardWriteResultEntity;
import com.dorvovan.oaf.api.emv.OnEmvProcessListener;
import com.dorvovan.oaf.api.emv.OnSecondAuthorizeListener;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

/**
 * Runs the EMV flow in the reader. The start request is PBOC for a contact card and QPBOC for a
 * contactless one, its body the items [01][BCD2][attribute TLV] and, when a track key is given,
 * [02][BCD2][key]. Second authorisation sends [BCD2][host TLV].
 */
public class EmvHandlerImpl implements EmvHandler {
    private OnEmvProcessListener emvListener;
    private OnSecondAuthorizeListener secondAuthListener;

    public EmvHandlerImpl() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void startEmvProcess(EmvAttributeEntity emvAttributeEntity, OnEmvProcessListener listener) {
        emvListener = listener;
        byte[] body = new EmvByteUtil((byte) 0x01, emvAttributeEntity.getTlv()).toBytes();
        if (emvAttributeEntity.getTEK2_TEXT() != null) {
            body = ByteUtils.mergeByteArray(body, new EmvByteUtil((byte) 0x02, emvAttributeEntity.getTEK2_TEXT()).toBytes());
        }
        byte[] cmd = emvAttributeEntity.isRf() ? PackageUtils.CMD_PBOC_START_QPBOC_OPTION : PackageUtils.CMD_PBOC_START_PBOC_OPTION;
        EventBus.getDefault().post(new RequestData(cmd, body));
    }

    @Override
    public void secondAuthorize(EmvOnlineEntity emvOnlineEntity, OnSecondAuthorizeListener listener) {
        secondAuthListener = listener;
        byte[] tlv = emvOnlineEntity.getTLVData();
        byte[] len = ByteUtils.int2BCDByteArray(tlv.length);
        EventBus.getDefault().post(new RequestData(PackageUtils.CMD_PBOC_SECOND_AUTHORIZE,
                ByteUtils.mergeByteArray(new byte[]{len[0], len[1]}, tlv)));
    }

    public void onEventMainThread(EmvResult result) {
        LogUtils.debug("emv result, qpboc:{}", result.isQpboc());
        if (emvListener != null) {
            emvListener.onEmvProcessResult(new ICCardEntity(result.getResponse()));
        }
    }

    public void onEventMainThread(ICCardWriteResultEntity result) {
        if (secondAuthListener != null) {
            secondAuthListener.onSecondAuthorizeResult(result);
        }
    }

    public void onEventMainThread(AppInfo appInfo) {
        if (emvListener != null) {
            emvListener.onSelApp(appInfo.getAppNameList(), appInfo.isFirstSelect());
        }
    }

    public void onEventMainThread(ConfirmCardNoInfo info) {
        if (emvListener != null) {
            emvListener.onConfirmCardNo(info.getCardNo());
        }
    }

    public void onEventMainThread(InputPwdInfo info) {
        if (emvListener != null) {
            emvListener.onCardHolderInputPin(info.getIccEncryptWay() != 1, info.getPinTryCount());
        }
    }

    public void onEventMainThread(CerInfo info) {
        if (emvListener != null) {
            emvListener.onCertVerify(info.getCerName(), info.getCerNo());
        }
    }
}
