package com.daltedex.smartdialer.retrofit.model.nearby;

/**
 * A banner of the banner module: its picture's address and size, and the page it leads to.
 */
public class Banner {
    public String imageUrl;
    /**
     * The picture's size; their ratio, for example 750 / 300 = 2.5, keeps its shape.
     */
    public float imageWidth;
    public float imageHeight;
    public String diversionUrl;
}
