package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for UMeng's analytics SDK (com.umeng.umsdk:common 9.8.9 is served, but its classes
 * carry no stack map frames, so under Robolectric's instrumentation they fail verification).
 * An analytics service is not rebuilt: preInit only records what it was given.
 */
public class UMConfigure {
    private static String appKey;
    private static String channel;

    public static void preInit(Context context, String appkey, String channel) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }
}
