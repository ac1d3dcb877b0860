/*
 * Stand-in for the Egret engine's player interface (see EgretNativeAndroid): the handler type
 * for calls from the game's JavaScript.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
