/*
 * Application base class that stores itself in the static xuanyouapp when created and calls
 * JLibrary.InitEntry with the base context while attaching. It also holds a static OAID-support
 * flag, set and read through its static accessors.
 */
package com.zalvitro.sdk;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

public class ZalviTroApplication extends Application {
    public static Application xuanyouapp;
    private String appkey = "YOUR_SDK_APP_KEY"; //SDK key
    private String channelId = "_default_"; //渠道id
    private static boolean isSupportOaid; //是否支持OAID


    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        ZalviTroApplication.isSupportOaid = isSupportOaid;
    }

    /**
     * 获取oaid
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //获取oaid
        JLibrary.InitEntry(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // xuanyouapp stays null until this runs, so anything reading it earlier gets null.
        xuanyouapp = this;
    }



}
