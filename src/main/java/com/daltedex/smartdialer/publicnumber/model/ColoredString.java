package com.daltedex.smartdialer.publicnumber.model;

/**
 * A text of a service message with the colour it is shown in ("#RRGGBB", or null for the default).
 */
public class ColoredString {
    /**
     * Either field stays null until it is set.
     */
    private String mText;
    private String mColor;

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public String getColor() {
        return mColor;
    }
}
