package com.pellalix.nativeaccess.LocalNotification;

import android.app.NotificationManager;
import android.content.Context;

import com.pellalix.MainActivity;

/**
 * The game's local notifications.
 */
public final class locaNotificationAdapter {
    /**
     * Clears every notification the app has posted, as the game ends.
     */
    public static void finish() {
        NotificationManager manager = (NotificationManager) MainActivity.Get().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
