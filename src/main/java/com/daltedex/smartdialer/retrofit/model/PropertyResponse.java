package com.daltedex.smartdialer.retrofit.model;

/**
 * The user's balances: cash in cents and coins.
 */
public class PropertyResponse extends BaseResponse {
    public Result result;

    public static class Result {
        /**
         * In cents, so 150 stands for 1.50 of the main unit.
         */
        public int cash;
        public int coin;
    }
}
