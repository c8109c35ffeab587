/*
 * Wraps the reader's contact card slot in callbacks over the default EventBus. powerOnIcc and
 * sendApdu each store the caller's listener in a field and then post a RequestData frame. The
 * reply comes back later as a PowerOnResultEntity or ApduResultEntity event, and the matching
 * onEventMainThread method hands it to the stored listener on the main thread. Only one listener
 * of each kind is held, so a second request sent before the first reply replaces the first
 * listener. The instance must stay registered on the bus for replies to arrive.
 */
package com.dorvovan.oaf.api;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.iccard.ApduResultEntity;
import com.dorvovan.oaf.api.iccard.CardSlotTypeEnum;
import com.dorvovan.oaf.api.iccard.CardTypeEnum;
import com.dorvovan.oaf.api.iccard.ICCardHandler;
import com.dorvovan.oaf.api.iccard.OnApduListener;
import com.dorvovan.oaf.api.iccard.OnPowerOnListener;
import com.dorvovan.oaf.api.iccard.PowerOnFailEnum;
import com.dorvovan.oaf.api.iccard.PowerOnResultEntity;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

/**
 * The contact card slot. Power-on sends [slot][card type] and is answered [state][BCD2][ATR];
 * an APDU goes as [slot][BCD2][APDU] and comes back as [state][BCD2][response].
 */
public class ICCardImpl implements ICCardHandler {
    /**
     * The latest power-on listener; it is null until powerOnIcc runs, and a reply that arrives
     * then is only logged.
     */
    private OnPowerOnListener powerOnListener;
    private OnApduListener apduListener;

    public ICCardImpl() {
        // EventBus rejects registering the same subscriber twice, so this check guards the
        // register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void powerOnIcc(CardSlotTypeEnum slot, CardTypeEnum cardType, OnPowerOnListener listener) {
        powerOnListener = listener;
        // Enum ordinals are the wire bytes: powerOnIcc(ICC2, CPU) sends {1, 0}, so reordering
        // either enum changes what the reader receives.
        EventBus.getDefault().post(new RequestData(PackageUtils.CMD_ICC_POWER_ON,
                new byte[]{(byte) slot.ordinal(), (byte) cardType.ordinal()}));
    }

    @Override
    public void sendApdu(CardSlotTypeEnum slot, byte[] apdu, OnApduListener listener) {
        apduListener = listener;
        // The APDU length goes as two BCD bytes between the slot byte and the APDU, so a 5-byte
        // APDU becomes an 8-byte frame.
        byte[] len = ByteUtils.int2BCDByteArray(apdu.length);
        EventBus.getDefault().post(new RequestData(PackageUtils.CMD_ICC_SEND_APDU,
                ByteUtils.mergeByteArray(new byte[]{(byte) slot.ordinal(), len[0], len[1]}, apdu)));
    }

    /** State 0 powered on, 1 parameter error, 2 not a contact CPU card, else other error. */
    public void onEventMainThread(PowerOnResultEntity result) {
        LogUtils.debug("power on state:{}", result.getState());
        if (powerOnListener == null) {
            return;
        }
        // An empty reply keeps the state at -1 from ResultEntity and falls to the default branch
        // as OTHER_ERROR.
        switch (result.getState()) {
            case 0:
                powerOnListener.onPowerOnSuccess(result);
                break;
            case 1:
                powerOnListener.onPowerOnFail(PowerOnFailEnum.PARAMETER_ERROR);
                break;
            case 2:
                powerOnListener.onPowerOnFail(PowerOnFailEnum.CARD_TYPE_ERROR);
                break;
            default:
                powerOnListener.onPowerOnFail(PowerOnFailEnum.OTHER_ERROR);
                break;
        }
    }

    public void onEventMainThread(ApduResultEntity result) {
        if (apduListener != null) {
            apduListener.onApduResult(result);
        }
    }
}
