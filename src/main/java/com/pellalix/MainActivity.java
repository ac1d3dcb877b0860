/*
 * Passes each Android callback of the game's activity on to the channel's Accessor singleton,
 * after the platform's own handling has run. A static reference to the current activity lets code
 * that holds no activity reach it. onCreate must store that reference before it asks Accessor for
 * its instance. The back key is the one callback that skips the platform step and leaves the
 * decision to Accessor.
 */
package com.pellalix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pellalix.channelagent.Accessor;

/**
 * The game's activity: hosts the Egret engine through the channel's Accessor and hands it every
 * lifecycle call, the back key and the activity and permission results.
 */
public class MainActivity extends Activity {
    /**
     * Only onCreate sets this and nothing clears it, so Get() gives null before the first onCreate
     * and the most recently created activity after it.
     */
    private static MainActivity s_instance;

    /**
     * Used by code that holds no activity reference, such as the notification helper that cancels
     * notifications as the game ends.
     */
    public static MainActivity Get() {
        return s_instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform requires super.onCreate, and here it runs before the channel sees the
        // activity.
        super.onCreate(savedInstanceState);
        // Kept first: Accessor.Singleton and onCreate read the activity through Get().
        s_instance = this;
        Accessor.Singleton().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Accessor.Singleton().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Accessor.Singleton().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Accessor.Singleton().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Accessor.Singleton().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Accessor.Singleton().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Accessor.Singleton().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Accessor.Singleton().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Accessor writes its own state into the same bundle after the platform has written the
        // activity's.
        Accessor.Singleton().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Accessor.Singleton().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Accessor.Singleton().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Accessor.Singleton().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The platform sees the permission result first, then Accessor gets the same arrays
        // unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Accessor.Singleton().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The channel asks before leaving the game, so the activity does not finish here.
        Accessor.Singleton().onBackPressed();
    }
}
