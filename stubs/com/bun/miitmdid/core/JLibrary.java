/*
 * Stand-in for the OAID library and the device's OAID service: once loaded, it gives each
 * install one random advertising id, kept in the app's preferences.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class JLibrary {
    private static boolean s_loaded;

    public static void InitEntry(Context base) {
        s_loaded = true;
    }

    /** null until InitEntry has loaded the library. */
    public static String getOaid(Context context) {
        if (!s_loaded) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("miit_oaid", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
