/*
 * Gives the older card package a name for IcTrackInfoEntity; the superclass parses the hex string.
 */
package com.dorvovan.oaf.card;

import com.dorvovan.oaf.api.iccard.IcTrackInfoEntity;

/** Track 2 equivalent data of an IC card (older API); throws on a bad reply. */
public class IcTrackInfo extends IcTrackInfoEntity {

    public IcTrackInfo(String hex) {
        super(hex);
    }
}
