/*
 * Builds on an existing MagCardInfo through MagCardInfo's own constructor and adds no fields.
 */
package com.dorvovan.oaf.card;

/** A card read by the older card check. */
public class CheckCardBean extends MagCardInfo {

    public CheckCardBean(MagCardInfo info) {
        super(info);
    }
}
