package com.zalvitro.sdk;

/**
 * Told the result of a login on the SDK's login screen.
 */
public interface ZalviTroLoginCallback {
    class Data {
        public String userId = "";
        public String sessionId = "";
        public boolean isRegister;
    }

    void run(int code, String msg, Data data);
}
