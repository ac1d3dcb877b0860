/*
 * Stand-in for the Egret native engine, which is not rebuilt here. It runs no JavaScript and
 * renders nothing: its view is an empty FrameLayout. It keeps the entry URL it is given, the
 * interfaces the shell registers and, in order, what the shell sends the game, so that a run can
 * play the game's part with callFromGame and read the answers with sentToGame.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EgretNativeAndroid {
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<>();
    private final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());
    private String url;
    private boolean running;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    /** The stand-in draws nothing, so any device can host it. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(new String[]{name, message});
    }

    public void exitGame() {
        running = false;
    }

    // The game's side, for a run of the shell.

    public String getUrl() {
        return url;
    }

    public boolean isRunning() {
        return running;
    }

    /** The game calls the registered interface name with message. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            throw new IllegalStateException("nothing registered as " + name);
        }
        callback.callback(message);
    }

    /** What the shell has sent the game so far, in order: {name, message} each. */
    public List<String[]> sentToGame() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
