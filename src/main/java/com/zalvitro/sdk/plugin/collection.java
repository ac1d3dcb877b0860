/*
 * Turns SDK and game events into Tracking.setEvent calls, each an event name followed by its
 * values as strings. Page events add the activity's class name without the package prefix, or an
 * empty string when the activity is null.
 */
package com.zalvitro.sdk.plugin;

import android.app.Activity;

import com.reyun.tracking.sdk.Tracking;

/**
 * The SDK's analytics hook: hands each event of the SDK and the game on to Tracking.
 */
public class collection {

    public static void onResume() {
        Tracking.setEvent("resume");
    }

    public static void onResume(Activity activity) {
        Tracking.setEvent("page_resume", pageName(activity));
    }

    public static void onPause(Activity activity) {
        Tracking.setEvent("page_pause", pageName(activity));
    }

    public static void setRegister(String method, String userName) {
        Tracking.setEvent("register", method, userName);
    }

    public static void setLogout(String userId) {
        Tracking.setEvent("logout", userId);
    }

    public static void setUserInfo(int type, String serverId, String roleId, String roleName, String roleLevel) {
        // type is sent first, as text, before the server, role id, name and level.
        Tracking.setEvent("role", String.valueOf(type), serverId, roleId, roleName, roleLevel);
    }

    public static void onOrderPayed(String productName, String orderId, boolean status, int money) {
        // status and money are sent as text, e.g. true and 6 become "true" and "6".
        Tracking.setEvent("order_payed", productName, String.valueOf(orderId), String.valueOf(status), String.valueOf(money));
    }

    // The SDK calls before its init hand no activity.
    private static String pageName(Activity activity) {
        // A null activity gives an empty page name instead of throwing.
        return activity == null ? "" : activity.getLocalClassName();
    }
}
