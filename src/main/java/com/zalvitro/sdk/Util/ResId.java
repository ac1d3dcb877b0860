package com.zalvitro.sdk.Util;

import com.zalvitro.sdk.ZalviTroApplication;

/**
 * Looks resources up by type and name in the game's package.
 */
public class ResId {
    private static String s_packageName = "";

    public static void init(String packageName) {
        s_packageName = packageName;
    }

    /**
     * Gives 0 for a resource the package does not hold.
     */
    public static int getResId(String type, String name) {
        return ZalviTroApplication.xuanyouapp.getResources().getIdentifier(name, type, s_packageName);
    }
}
