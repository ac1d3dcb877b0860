package com.zalvitro.sdk;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

/**
 * Asks the OAID library for the device's advertising id and hands it on.
 */
public class MiitHelper {
    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    private final AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    public void getDeviceIds(Context context) {
        String oaid = JLibrary.getOaid(context);
        // A device without an OAID service answers null.
        ZalviTroApplication.setIsSupportOaid(oaid != null);
        _listener.OnIdsAvalid(oaid);
    }
}
