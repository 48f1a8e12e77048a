/*
 * Ad message whose one extra accessor reads the "des" entry of the message JSON as a
 * ColoredString.
 */
package com.daltedex.smartdialer.publicnumber.model;

import com.daltedex.smartdialer.yellowpage.PublicNumberMessage;

/**
 * An ad message (type 5): its short description.
 */
public class FuWuHaoAdItem extends FuWuHaoMessageItem {

    public FuWuHaoAdItem(PublicNumberMessage message) {
        super(message);
    }

    public ColoredString getDes() {
        return getJsonColoredStringValue("des", messageJson);
    }
}
