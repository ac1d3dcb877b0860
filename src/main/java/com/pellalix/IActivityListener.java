/*
 * Declares the activity events a channel must handle: each lifecycle step, a new intent, restored
 * state, a configuration change, an activity result and the back key are abstract. The permission
 * result has a default body that only logs it.
 */
package com.pellalix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * The activity events MainActivity hands on to the channel.
 */
public abstract class IActivityListener {
    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onBackPressed();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A subclass that overrides this method logs nothing unless it calls super; a null
        // permissions array throws here.
        Log.d("IActivityListener", "permissions result " + requestCode + ": " + permissions.length + " asked");
    }
}
