/*
 * Sets up process-wide services when the application starts: MMKV and MultiDex when the base
 * context is attached, and a Umeng pre-initialisation in onCreate.
 */
package com.weldano.wnl.az;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.umeng.commonsdk.UMConfigure;
import com.weldano.wnl.az.util.DeviceUtils;
import com.weldano.wnl.az.util.MMKVManager;

public final class MainApplication extends Application {
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Both set-up steps are skipped if context is null.
        if (context != null) {
            // 初始化MMKV
            MMKVManager.INSTANCE.init(context);

            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The channel comes from DeviceUtils for this application.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", DeviceUtils.INSTANCE.getChannel(this));
    }
}
