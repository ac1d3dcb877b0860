package com.zalvitro.sdk;

/**
 * Told when the user has logged out.
 */
public interface ZalviTroLogoutCallback {
    void run();
}
