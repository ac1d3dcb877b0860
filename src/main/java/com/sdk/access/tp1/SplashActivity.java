/*
 * Shows ZalviTroSplashActivity's splash on a white background, then starts MainActivity, finishes
 * itself and turns off the transition animation when the splash stops.
 */
package com.sdk.access.tp1;

import android.content.Intent;
import android.graphics.Color;

import com.pellalix.MainActivity;
import com.zalvitro.sdk.ZalviTroSplashActivity;

public class SplashActivity extends ZalviTroSplashActivity {
    @Override
    public void onSplashStop() {
        Intent gameIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(gameIntent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
