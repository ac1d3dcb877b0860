/*
 * Checks the launch path through GameRun: the launcher's permission prompt and splash,
 * MainActivity with a loading image over the engine view, and the default channel when the
 * manifest names no agent class. Every wait advances the main looper's clock through
 * GameRun.until, so the durations checked here are looper time. Each run begins at
 * GameRun.launcher, which resets the program's statics first.
 */
package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensTheGameWithTheEntryUrlAndRunningHidesTheLoadingImage() throws Exception {
        GameRun run = GameRun.start();
        // two splash images, each a second in and a second out
        assertTrue(GameRun.splashMillis >= 4000);
        FrameLayout root = (FrameLayout) run.engine.getRootFrameLayout().getParent();
        // While loading, the engine root's parent holds two children, and child 1 is the loading
        // image on top.
        assertEquals(2, root.getChildCount());
        assertTrue(root.getChildAt(1) instanceof ImageView);
        assertEquals("https://entry.example/tp1/entry.php?plat=tp1&v=1001&d=1110", run.engine.getUrl());
        // Once the game reports the running state, the loading image is removed and one child is
        // left.
        run.call("@onState", "{\"state\":\"running\"}");
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void withoutAgentClassDefaultChannelAnswersLoginWithAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removing agent_class from the package's meta-data before the start makes the program use
        // its default channel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("agent_class");
        GameRun run = GameRun.start();
        run.call("Login", "");
        // waitSent is used because the answer may arrive after the single idle that call runs.
        JSONObject sent = new JSONObject(run.waitSent("LoginCallBack"));
        assertEquals("No channel implementation", sent.getString("Error"));
        assertEquals("0", sent.getJSONObject("CustomMap").getString("CurrencyType"));
    }

    @Test
    public void runningBeforeTheLoadingImagesEndShowsTheEngine() throws Exception {
        // Only create runs here, unlike setup in GameRun.start, and nothing waits for the engine
        // view to be attached.
        GameRun run = new GameRun(Robolectric.buildActivity(MainActivity.class, GameRun.splash(GameRun.launcher().get())).create());
        // the first loading image is posted, not yet shown
        Thread.sleep(100);
        run.call("@onState", "{\"state\":\"running\"}");
        // After the idle in call has run the posted work, only the engine view is left under the
        // parent.
        assertEquals(1, ((FrameLayout) run.engine.getRootFrameLayout().getParent()).getChildCount());
    }

    @Test
    public void theSplashPlaysAfterARecreateAndWithThePermissionsGrantedBefore() throws Exception {
        // recreate checks that the launcher survives a configuration change: the new instance must
        // not finish and must still play its whole splash.
        Activity recreated = GameRun.launcher().recreate().get();
        assertFalse(recreated.isFinishing());
        GameRun.splash(recreated);
        assertTrue(GameRun.splashMillis >= 4000);
        Application app = RuntimeEnvironment.getApplication();
        // With every declared permission granted beforehand, no prompt is requested, so splash
        // finds no request and starts timing at once.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // began is taken before launcher because splash's own timer starts only after the
        // launcher's setup.
        long began = SystemClock.uptimeMillis();
        GameRun.splash(GameRun.launcher().get());
        assertTrue(SystemClock.uptimeMillis() - began >= 4000);
    }
}
