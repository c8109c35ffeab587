/*
 * Both calls answer asynchronously through the listener passed in, not through a return value.
 */
package com.dorvovan.oaf.api.iccard;

/** The contact card slot: power the card on and exchange APDUs. */
public interface ICCardHandler {
    void powerOnIcc(CardSlotTypeEnum slot, CardTypeEnum cardType, OnPowerOnListener listener);

    void sendApdu(CardSlotTypeEnum slot, byte[] apdu, OnApduListener listener);
}
