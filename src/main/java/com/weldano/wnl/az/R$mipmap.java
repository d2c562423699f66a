package com.weldano.wnl.az;

public final class R$mipmap {
    /**
     * app_icon and ic_launcher are distinct resources with separate ids.
     */
    public static int app_icon = 2131492864;
    public static int ic_launcher = 2131492865;

    private R$mipmap() {
    }
}
