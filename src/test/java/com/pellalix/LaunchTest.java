package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        assertEquals(2, root.getChildCount());
        assertTrue(root.getChildAt(1) instanceof ImageView);
        assertEquals("http://entry.example/tp1/entry.php?plat=tp1&v=1001&d=1110", run.engine.getUrl());
        run.call("@onState", "{\"state\":\"running\"}");
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void withoutAgentClassDefaultChannelAnswersLoginWithAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("agent_class");
        GameRun run = GameRun.start();
        run.call("Login", "");
        JSONObject sent = new JSONObject(run.waitSent("LoginCallBack"));
        assertEquals("No channel implementation", sent.getString("Error"));
        assertEquals("0", sent.getJSONObject("CustomMap").getString("CurrencyType"));
    }
}
