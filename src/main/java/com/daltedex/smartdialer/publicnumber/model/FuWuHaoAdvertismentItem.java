/*
 * Advertisement message whose one extra accessor reads the "description" entry of the message JSON
 * as a ColoredString.
 */
package com.daltedex.smartdialer.publicnumber.model;

import com.daltedex.smartdialer.yellowpage.PublicNumberMessage;

/**
 * An advertisement message (type 4): its description.
 */
public class FuWuHaoAdvertismentItem extends FuWuHaoMessageItem {

    public FuWuHaoAdvertismentItem(PublicNumberMessage message) {
        super(message);
    }

    public ColoredString getDescription() {
        return getJsonColoredStringValue("description", messageJson);
    }
}
