package com.example.wz_pay_sdk;

public final class R {

    private R() {
    }
}
