/*
 * Stand-in for the Tracking analytics SDK: it sends nothing, and keeps each event it is told, in
 * order, as "name:value,value", for a reader.
 */
package com.reyun.tracking.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tracking {
    private static final List<String> s_events = Collections.synchronizedList(new ArrayList<String>());

    public static void setRegisterWithAccountID(String accountId) {
        setEvent("register_account", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        setEvent("login_success", accountId);
    }

    public static void setEvent(String name, String... values) {
        String event = name + ":" + String.join(",", values);
        Log.d("Tracking", event);
        s_events.add(event);
    }

    public static List<String> events() {
        synchronized (s_events) {
            return new ArrayList<>(s_events);
        }
    }
}
