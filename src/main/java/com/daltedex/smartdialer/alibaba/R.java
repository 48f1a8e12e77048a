package com.daltedex.smartdialer.alibaba;

public final class R {
    public static final class style {
        public static final int tae_sdk_login_qr_activity_style = 2131362319;
    }
}
