/*
 * GameRun carries the run from the launcher to the attached engine view. The test then prints the
 * launcher class from the package's launch intent, the splash time GameRun recorded and the
 * engine's entry URL, and walks the window's view tree. It asserts nothing, so it fails only when
 * the start throws or times out.
 */
package com.pellalix;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric: mvn -B test -Dtest=Start. It launches the launcher,
 * lets the splash play, opens the game, plays the game's "running" state and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        GameRun run = GameRun.start();
        run.call("@onState", "{\"state\":\"running\"}");
        Application app = RuntimeEnvironment.getApplication();
        String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
        System.out.println("splash: " + launcher + ", played " + GameRun.splashMillis + " ms");
        System.out.println("activity: " + run.activity.getClass().getName());
        System.out.println("engine entry: " + run.engine.getUrl());
        print(run.activity.getWindow().getDecorView(), run.engine.getRootFrameLayout(), "");
    }

    /**
     * Depth-first walk with two more spaces of indent per level; the engine's root frame is marked
     * by identity, not by class.
     */
    private static void print(View view, View engine, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view == engine ? " (engine view)" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), engine, indent + "  ");
            }
        }
    }
}
