/*
 * Drives the game bridge end to end under Robolectric. Each test starts a game run and sends named
 * calls the way the game does. It then checks what is sent back to the game, what the SDK statics
 * hold, what reached Tracking and the test server, and what the media players, dialogs, toasts and
 * notifications show. Two helpers read private fields by reflection and build play commands, and a
 * SoundPool shadow records the rate changes and resumes that the stock shadow drops.
 */
package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Insets;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.pellalix.nativeaccess.DeviceTool;
import com.pellalix.nativeaccess.SoundTool;
import com.reyun.tracking.sdk.Tracking;
import com.zalvitro.sdk.ZalviTroManager;
import com.zalvitro.sdk.Util.YYUserData;
import com.zalvitro.sdk.Util.YYUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    /**
     * Reads a field declared on the object's own class, not on its superclasses; the unchecked
     * cast means a wrong T fails only where the result is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Builds a playSound command; play("a.mp3", 1) gives
     * {"SoundOperation":"play","SoundSrc":"a.mp3","SoundRate":1.0}, because the double prints with
     * a decimal point.
     */
    private static String play(String src, double rate) {
        return "{\"SoundOperation\":\"play\",\"SoundSrc\":\"" + src + "\",\"SoundRate\":" + rate + "}";
    }

    @Test
    public void initAnswersTheDeviceAndLeavesTheSdkInitialised() throws Exception {
        GameRun run = GameRun.start();
        // A login before Init is refused with a toast.
        run.call("Login", "");
        assertEquals("初始化失败，请重启游戏", ShadowToast.getTextOfLatestToast());
        run.call("Init", "");
        // The answer to Init is a brace-wrapped text with device and IMEI keys whose values are
        // not quoted.
        assertEquals("{device:" + DeviceTool.getUUID() + ",IMEI:" + DeviceTool.getIMEI(run.activity) + "}", run.lastSent("setListener"));
        assertEquals("10086", ZalviTroManager.getAppId());
        assertEquals("k7f3a9c2e5d1b8", ZalviTroManager.getAppKey());
        // The count file goes into the app's external files directory, and the first-start file
        // into its internal files directory.
        assertTrue(new File(run.activity.getExternalFilesDir(null), "bei.txt").exists());
        assertTrue(new File(run.activity.getFilesDir(), "firstStart.txt").exists());
        assertEquals(1, YYUtil.s_isfirstStart);
        // After Init the same call opens the login form.
        run.call("Login", "");
        assertTrue(run.activity.findViewById(com.zalvitro.sdk.R.id.button_login) != null);
    }

    @Test
    public void initReadsTheKeptCount() throws Exception {
        GameRun run = GameRun.start();
        // A count written before Init is read back, so 5 here must become ZalviTroManager.count.
        try (FileOutputStream out = new FileOutputStream(new File(run.activity.getExternalFilesDir(null), "bei.txt"))) {
            out.write("5".getBytes());
        }
        run.call("Init", "");
        assertEquals(5, ZalviTroManager.count);
    }

    @Test
    public void roleBehavioursReportTheRoleWithTheirType() throws Exception {
        GameRun run = GameRun.startWithRole();
        String[] marks = {"CreateRole", "RoleLogin", "LevelUp", "RoleLogout", "Tutorial"};
        // Five marks are sent in order; the last four Tracking events must be the role events of
        // types 0 to 3, so the final mark adds no event after them.
        for (String mark : marks) run.call("OnBehaviourTrigger", mark);
        List<String> events = Tracking.events();
        for (int type = 0; type < 4; type++) {
            // Each role event lists the type, then server 3, role 77, name Lan and level 12,
            // joined by commas.
            assertEquals("role:" + type + ",3,77,Lan,12", events.get(events.size() - 4 + type));
        }
        assertEquals("Lan", YYUserData.s_roleName);
        String user = YYUserData.s_curUserId;
        // Reports go out on background threads, so the test waits until the server has four
        // reports for this user.
        GameRun.until(() -> GameRun.server.reports().stream().filter(r -> user.equals(r.get("user_id"))).count() == 4);
        // The latest report carries the same server and level as the events.
        Map<String, String> report = GameRun.server.reports().get(GameRun.server.reports().size() - 1);
        assertEquals("3", report.get("server_id"));
        assertEquals("12", report.get("role_level"));
    }

    private static DataSource asset(GameRun run, String name) throws Exception {
        // An asset is identified by its start offset, the same key the descriptor transform in the
        // music test produces, so a player's data source can be compared with it.
        try (AssetFileDescriptor fd = run.activity.getAssets().openFd("game/resource/audio/" + name)) {
            return DataSource.toDataSource("asset@" + fd.getStartOffset());
        }
    }

    @Test
    public void mainMusicAlternatesBetweenTheTwoTracks() throws Exception {
        GameRun run = GameRun.start();
        // Turns data sources built from file descriptors into asset@offset, matching the keys
        // asset() builds.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Every media file reports 1000 ms and no preparation delay, so each track ends soon and
        // the next one starts during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DataSource first = asset(run, "mainBG.mp3");
        DataSource second = asset(run, "mainBG2.mp3");
        assertNotEquals(first, second);
        run.call("playSound", play("resource/audio/mainBG.mp3", 1));
        MediaPlayer player = field(SoundTool.getInstance(), "mediaPlayer");
        // The main music goes first, second, then first again.
        GameRun.until(() -> player.isPlaying() && first.equals(shadowOf(player).getDataSource()));
        GameRun.until(() -> player.isPlaying() && second.equals(shadowOf(player).getDataSource()));
        GameRun.until(() -> player.isPlaying() && first.equals(shadowOf(player).getDataSource()));
        run.controller.pause();
        // Pausing the activity pauses the music.
        assertFalse(player.isPlaying());
        // while the main music is paused, any track the game plays resumes it
        run.call("playSound", play("resource/audio/other.mp3", 1));
        assertTrue(player.isPlaying() && first.equals(shadowOf(player).getDataSource()));
        run.call("playSound", "{\"SoundOperation\":\"stop\"}");
        assertFalse(player.isPlaying());
        // a checkpoint's release ends the player, and the next main track starts on the new one
        run.call("playSound", "{\"SoundOperation\":\"release\"}");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        run.call("playSound", play("resource/audio/mainBG.mp3", 1));
        // Read again because the release ended the old player and the play call made a new one.
        MediaPlayer rebuilt = field(SoundTool.getInstance(), "mediaPlayer");
        GameRun.until(() -> rebuilt.isPlaying() && first.equals(shadowOf(rebuilt).getDataSource()));
    }

    /** Robolectric's SoundPool keeps no rate changes or resumes: this one does. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * Static and not cleared here; only the effects test installs this shadow.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void setRate(int streamID, float rate) {
            calls.add("setRate " + streamID + " " + rate);
        }

        @Implementation
        protected void resume(int streamID) {
            calls.add("resume " + streamID);
        }
    }

    @Test
    @Config(shadows = RecordingSoundPool.class)
    public void effectsPlayFromTheFilesCacheAtTheirRateOrOne() throws Exception {
        GameRun run = GameRun.start();
        // An http source is looked up in the files directory under games/http followed by the host
        // and the path.
        File effect = new File(run.activity.getFilesDir(), "games/http/cdn.example/hit.mp3");
        effect.getParentFile().mkdirs();
        effect.createNewFile();
        // A rate of 0 is asked for and 1 is expected, so a zero rate falls back to one.
        run.call("playSound", play("http://cdn.example/hit.mp3", 0));
        SoundPool pool = field(SoundTool.getInstance(), "soundPool");
        // SoundPool loads in the background; the shadow reports the load as done so the waiting
        // play can run.
        shadowOf(pool).notifyPathLoaded(effect.getPath(), true);
        GameRun.idle();
        assertEquals(1, shadowOf(pool).getPathPlaybacks(effect.getPath()).size());
        assertEquals(1f, shadowOf(pool).getPathPlaybacks(effect.getPath()).get(0).rate, 0);
        run.call("playSound", play("http://cdn.example/hit.mp3", 1.5));
        assertEquals(1.5f, shadowOf(pool).getPathPlaybacks(effect.getPath()).get(1).rate, 0);
        // Stream 0 and rate 0 are both ignored: nothing reaches the pool until stream 4 with rate
        // 2.
        run.call("playSound", "{\"SoundOperation\":\"setRate\",\"SoundStreamID\":0,\"SoundRate\":2}");
        run.call("playSound", "{\"SoundOperation\":\"setRate\",\"SoundStreamID\":4,\"SoundRate\":0}");
        run.call("playSound", "{\"SoundOperation\":\"resume\",\"SoundStreamID\":0}");
        assertTrue(RecordingSoundPool.calls.isEmpty());
        run.call("playSound", "{\"SoundOperation\":\"setRate\",\"SoundStreamID\":4,\"SoundRate\":2}");
        run.call("playSound", "{\"SoundOperation\":\"resume\",\"SoundStreamID\":4}");
        // The rate reaches the pool as a float, so 2 is recorded as 2.0.
        assertEquals(Arrays.asList("setRate 4 2.0", "resume 4"), RecordingSoundPool.calls);
        run.call("playSound", "{\"SoundOperation\":\"release\"}");
        // A release replaces the pool, and the effect has to be loaded into the new pool again
        // before it plays.
        SoundPool rebuilt = field(SoundTool.getInstance(), "soundPool");
        assertNotSame(pool, rebuilt);
        // the new pool loads the effect again
        run.call("playSound", play("http://cdn.example/hit.mp3", 1));
        shadowOf(rebuilt).notifyPathLoaded(effect.getPath(), true);
        GameRun.idle();
        assertEquals(1, shadowOf(rebuilt).getPathPlaybacks(effect.getPath()).size());
    }

    @Test
    public void liuhaiAnswersTheCutoutInset() throws Exception {
        GameRun run = GameRun.start();
        run.call("liuhai", "");
        // With no cutout the answer is 0.
        assertEquals("0", run.lastSent("setLiuHai"));
        // A cutout 84 px tall at the top of the screen; the answer must be its top inset.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 84, 0, 0), null, new Rect(400, 0, 680, 84), null, null);
        run.activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        run.call("liuhai", "");
        assertEquals("84", run.lastSent("setLiuHai"));
    }

    /**
     * Back shows an exit dialog. Its negative button closes the dialog and leaves the engine
     * running; its positive button exits with status 0 after stopping the engine and clearing
     * posted notifications.
     */
    @Test
    public void backAsksCancelKeepsTheGameConfirmEndsIt() throws Exception {
        GameRun run = GameRun.start();
        NotificationManager notifications = (NotificationManager) run.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification that the confirmed exit must cancel.
        notifications.notify(7, new Notification.Builder(run.activity, "game").setContentTitle("体力已满").build());
        run.activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否退出游戏", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameRun.idle();
        assertFalse(dialog.isShowing());
        assertTrue(run.engine.isRunning());
        run.activity.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // System.exit would end the test JVM, so this manager turns the exit into an exception
        // carrying the status, and its empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            GameRun.idle();
            // Reached only if confirming did not call System.exit.
            fail("the game did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the default so that later code can exit normally.
            System.setSecurityManager(null);
        }
        // Checked after the exception, so the engine must already be stopped and the notifications
        // cleared before exit is called.
        assertFalse(run.engine.isRunning());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void lifecyclePausesAndReleasesSoundAndADeniedPermissionRetriesInit() throws Exception {
        GameRun run = GameRun.start();
        run.call("Init", "");
        run.controller.pause();
        // Pausing the activity leaves a page_pause event as the last Tracking event.
        assertTrue(Tracking.events().get(Tracking.events().size() - 1).startsWith("page_pause:"));
        run.controller.resume();
        // Cleared by hand so the retry can be seen setting it again.
        ZalviTroManager.s_isInit = false;
        // A denied phone-state permission shows the toast and leaves init off at first; init is
        // then retried until it sets the flag.
        run.activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝授权，将无法进入游戏，请在应用设置中打开权限后重启游戏！", ShadowToast.getTextOfLatestToast());
        assertFalse(ZalviTroManager.s_isInit);
        GameRun.until(() -> ZalviTroManager.s_isInit);
        // Destroying the activity releases the music player and leaves the field null.
        run.controller.pause().stop().destroy();
        assertNull(field(SoundTool.getInstance(), "mediaPlayer"));
    }
}
