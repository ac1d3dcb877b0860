package com.pellalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;

import com.pellalix.channelagent.Accessor;
import com.zalvitro.sdk.R;
import com.zalvitro.sdk.ZalviTroManager;
import com.zalvitro.sdk.ZalviTroSplashActivity;
import com.zalvitro.sdk.Util.YYUserData;
import com.zalvitro.sdk.Util.YYUtil;
import com.zalvitro.server.AccountServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the program under Robolectric as a player does, and plays the game's part through the
 * engine stand-in.
 */
public final class GameRun {
    private static final String ROLE = "{\"ZoneId\":3,\"RoleId\":77,\"RoleName\":\"Lan\",\"RoleLevel\":12}";
    public static AccountServer server;
    /** How long the last start's splash played, on the looper's clock. */
    public static long splashMillis;
    private static int s_phones = 0;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final EgretNativeAndroid engine;

    public GameRun(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        engine = Accessor.Singleton().getNative();
    }

    /**
     * The launcher, the permissions granted at the prompt, the splash until MainActivity shows,
     * the loading image until the engine view is attached.
     */
    public static GameRun start() throws Exception {
        final GameRun run = new GameRun(Robolectric.buildActivity(MainActivity.class, splash(launcher().get())).setup());
        until(() -> run.engine.getRootFrameLayout().getParent() != null);
        return run;
    }

    /** The launcher activity, started as a player does. */
    public static ActivityController<? extends Activity> launcher() throws Exception {
        resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = new AccountServer(Uri.parse(app.getString(R.string.xygame_server_url)).getPort());
        }
        // A phone has its ANDROID_ID; Robolectric's device has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9b7e41d03a68");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    /** The permissions it asks granted at the prompt, then the splash played: what it opens next. */
    public static Intent splash(final Activity splash) {
        long granted = SystemClock.uptimeMillis();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
            splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        final Intent[] next = new Intent[1];
        // The permission prompts went out as intents too
        until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null && next[0].getComponent() != null);
        splashMillis = SystemClock.uptimeMillis() - granted;
        shadowOf(splash).clearNextStartedActivities();
        return next[0];
    }

    /** start, then the game's Init, a new account's login and its role: zone 3, id 77, "Lan", level 12. */
    public static GameRun startWithRole() throws Exception {
        GameRun run = start();
        run.call("Init", "");
        run.login(run.account("secret1"), "secret1");
        run.call("OnUserInfoGet", ROLE);
        return run;
    }

    /** A new account at the server, registered by phone: its phone number. */
    public String account(String password) throws Exception {
        String phone = String.format("139%08d", ++s_phones);
        YYUtil.httpGet(YYUtil.getSendCodeUrl(activity, phone, phone, "register"));
        YYUtil.httpGet(YYUtil.getRegisterUrl(activity, phone, password, server.codeFor(phone)));
        return phone;
    }

    /** The game's Login, then the login screen filled in and sent: what the game got back. */
    public String login(String user, String password) {
        call("Login", "");
        return submitLogin(user, password);
    }

    /** The login screen filled in and sent: what the game got back, or null after a toast. */
    public String submitLogin(String user, String password) {
        ShadowToast.reset();
        int sent = engine.sentToGame().size();
        type(R.id.xygame_login_edit_user, user);
        type(R.id.xygame_login_edit_password, password);
        click(R.id.button_login);
        until(() -> engine.sentToGame().size() > sent || ShadowToast.getLatestToast() != null);
        return lastSent("LoginCallBack");
    }

    public void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The game calls name with message. */
    public void call(String name, String message) {
        engine.callFromGame(name, message);
        idle();
    }

    /** The last message the game got under name, waiting for it; null when none came. */
    public String lastSent(String name) {
        String last = null;
        for (String[] sent : engine.sentToGame()) {
            if (sent[0].equals(name)) last = sent[1];
        }
        return last;
    }

    public String waitSent(final String name) {
        until(() -> lastSent(name) != null);
        return lastSent(name);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread and lets the clock go on until done, or fails after 20 seconds. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The program keeps its state in statics, which outlive a Robolectric test. */
    private static void resetStatics() throws Exception {
        set(Accessor.class, "s_Singleton", null);
        set(Accessor.class, "isDefault", true);
        set(ZalviTroSplashActivity.class, "mActivity", null);
        set(ZalviTroManager.class, "denyPermissionNumber", 0);
        set(com.pellalix.nativeaccess.SoundTool.class, "s_Singleton", null);
        set(com.zalvitro.sdk.floating.FloatPresentImpl.class, "s_instance", null);
        ZalviTroManager.s_isInit = false;
        ZalviTroManager.loginLayout = null;
        ZalviTroManager.m_activity = null;
        YYUserData.s_curUserId = "";
        YYUserData.s_curUserName = "";
        YYUserData.s_roleId = "";
        YYUserData.s_isRegister = false;
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
