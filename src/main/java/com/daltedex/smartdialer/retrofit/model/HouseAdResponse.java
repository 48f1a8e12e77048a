package com.daltedex.smartdialer.retrofit.model;

/**
 * A house ad: its image (material), the image's size and the page it leads to.
 */
public class HouseAdResponse extends BaseResponse {
    /**
     * Gson uses the Java field names as JSON keys, so renaming a field breaks parsing.
     */
    public Result result;

    public static class Result {
        public String material;
        public int width;
        public int height;
        public String link;
    }
}
