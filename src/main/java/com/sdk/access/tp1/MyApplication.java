package com.sdk.access.tp1;

import com.zalvitro.sdk.Util.cLogd;
import com.zalvitro.sdk.ZalviTroApplication;

public class MyApplication extends ZalviTroApplication {
    @Override
    public void onCreate() {
        // super.onCreate runs first so ZalviTroApplication.xuanyouapp is assigned.
        super.onCreate();
        cLogd.Logd("测试","子类");
    }
}
