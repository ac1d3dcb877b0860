/*
 * Holds state and helpers used across the SDK's screens. Static fields carry the pending payment
 * and the screen type from the caller to ZalviTroActivity. Every URL builder goes through
 * buildUrl, which puts the configured server address first and adds app id, channel and device to
 * each query. httpRequest runs httpGet on a new thread and hands the result to a callback. Each
 * input check shows a toast and returns false at the first rule that fails.
 */
package com.zalvitro.sdk.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zalvitro.sdk.R;
import com.zalvitro.sdk.ZalviTroApplication;
import com.zalvitro.sdk.ZalviTroManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's shared state and helpers: input checks, saved credentials and the requests to the
 * SDK's server, whose address is the string resource xygame_server_url.
 */
public class YYUtil {
    public static int s_isfirstStart = 0;
    /**
     * Picks the layout ZalviTroActivity builds, so it is set just before that activity starts, as
     * the float does with ACTIVITY_TYPE_FLOAT.
     */
    public static int s_activityType = 0;
    /**
     * Sent as the channel parameter of every server URL; buildUrl reads it when called, so a
     * request made before it is set sends an empty channel.
     */
    public static String s_channelTag = "";

    /**
     * The pending payment, read both by the pay screen's labels and by getPayUrl, so it has to be
     * filled in before the pay screen opens.
     */
    public static double s_payMoney = 0;
    public static String s_goodsName = "";
    public static String s_userOrderId = "";
    public static String s_userData = "";

    private static final String USER_DATA = "xygame_user";
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static YYUtil s_instance = new YYUtil();

    public interface HttpCallback {
        void run(int state, String response);
    }

    public static YYUtil getInstance() {
        return s_instance;
    }

    /**
     * Logs the setup values and marks the manager as initialised; the activity and device id are
     * used only in the log line.
     */
    public void init(Activity activity, String deviceId) {
        logs("init app " + ZalviTroManager.getAppId() + " on " + activity.getPackageName() + ", device " + deviceId
                + ", first start " + s_isfirstStart + ", count " + ZalviTroManager.count);
        ZalviTroManager.s_isInit = true;
    }

    public void logs(String msg) {
        Log.e("ZalviTroSDK", msg);
    }

    public void saveUserData(Context context, String userName, String password) {
        // apply writes to disk in the background, but a later loadUserData in the same process
        // already sees the new values.
        context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).edit()
                .putString("user_name", userName).putString("password", password).apply();
    }

    /**
     * The saved user name and password, "" where none is saved.
     */
    public String[] loadUserData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
        return new String[]{sp.getString("user_name", ""), sp.getString("password", "")};
    }

    /**
     * Rules are checked in order: a non-empty name, then a password of 6 to 20 characters
     * inclusive; a 5-character password, for example, shows the length toast and returns false.
     */
    public static boolean checkNameAndPassword(Context context, String userName, String password) {
        if (userName.isEmpty()) {
            Toast.makeText(context, "帐号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            Toast.makeText(context, "密码长度为6-20位", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkPhoneName(Context context, String phone) {
        // matches must cover the whole string: a 1 followed by exactly ten digits, so a 10-digit
        // or 12-digit number fails.
        if (!phone.matches("1\\d{10}")) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkPhoneNameAndPassword(Context context, String phone, String password) {
        // Short-circuits: a bad phone number shows only the phone toast, and a good one is then
        // checked as the account name, together with the password length rule.
        return checkPhoneName(context, phone) && checkNameAndPassword(context, phone, password);
    }

    public static boolean checkCode(Context context, String code) {
        if (code.isEmpty()) {
            Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Each builder passes alternating name and value arguments to buildUrl, so a login comes out
     * as the server address plus login?app_id=…&channel=…&device=…&user_name=…&password=….
     */
    public static String getLoginUrl(Context context, String userName, String password) {
        return buildUrl(context, "login", "user_name", userName, "password", password);
    }

    public static String getSendCodeUrl(Context context, String userName, String phone, String type) {
        return buildUrl(context, "send_code", "user_name", userName, "phone", phone, "type", type);
    }

    public static String getRegisterUrl(Context context, String userName, String password, String code) {
        return buildUrl(context, "register", "user_name", userName, "password", password, "code", code);
    }

    public static String getModifyUrl(Context context, String phone, String oldPassword, String newPassword, String code) {
        return buildUrl(context, "modify_password", "phone", phone, "old_password", oldPassword,
                "new_password", newPassword, "code", code);
    }

    /**
     * Reads the current user, the role and the pending payment when called; String.valueOf turns a
     * money value of 6 into "6.0".
     */
    public static String getPayUrl(Context context) {
        return buildUrl(context, "pay", "user_id", YYUserData.s_curUserId, "role_id", YYUserData.s_roleId,
                "order_id", s_userOrderId, "money", String.valueOf(s_payMoney), "goods_name", s_goodsName,
                "user_data", s_userData);
    }

    /**
     * Sends the current user and the role the game reported to the server.
     */
    public void onReport(boolean isRole) {
        // Uses the application rather than an activity because no activity is passed in; the
        // values are whatever YYUserData holds at this moment.
        String url = buildUrl(ZalviTroApplication.xuanyouapp, "report", "user_id", YYUserData.s_curUserId,
                "server_id", YYUserData.s_serverId, "role_id", YYUserData.s_roleId,
                "role_name", YYUserData.s_roleName, "role_level", YYUserData.s_roleLevel);
        // A null activity makes the callback run on the request's own thread, which is enough here
        // because the callback only logs.
        httpRequest(null, url, new HttpCallback() {
            @Override
            public void run(int state, String response) {
                logs("report " + state + ": " + response);
            }
        });
    }

    /**
     * The channel named by the manifest meta-data xy_channel, "_default_" without one.
     */
    public String getChannelTag(Context context) {
        try {
            // Without GET_META_DATA the returned metaData is null and the default tag would be
            // used.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.containsKey("xy_channel")) {
                // toString also covers meta-data the manifest gives as a number, which the bundle
                // holds as a non-string value.
                return appInfo.metaData.get("xy_channel").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when there is no meta-data, the key is missing or the package lookup fails.
        return "_default_";
    }

    private static String buildUrl(Context context, String path, String... params) {
        // path is joined straight onto the server string, so that string supplies any separating
        // slash; Uri.Builder percent-encodes each query value.
        Uri.Builder builder = Uri.parse(context.getString(R.string.xygame_server_url) + path).buildUpon()
                .appendQueryParameter("app_id", ZalviTroManager.getAppId())
                .appendQueryParameter("channel", s_channelTag)
                .appendQueryParameter("device", ZalviTroManager.getDeviceID());
        // params must come in name and value pairs; with an odd count the last name has no value
        // and params[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        return builder.build().toString();
    }

    public static String httpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for reading; either timeout reaches the caller as an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // For HTTP statuses of 400 and above getInputStream throws, so a server error also reaches
        // the caller as an IOException rather than as a body.
        try (InputStream in = connection.getInputStream()) {
            return FileUtils.readAll(in);
        } finally {
            // Runs whether or not reading succeeds, so the connection is released on failure too.
            connection.disconnect();
        }
    }

    /**
     * Asks the server off the UI thread, then hands the answer to callback on the activity's UI
     * thread, or on the request's own thread where there is no activity. state 0: answered; -1: no
     * answer, and response says why.
     */
    public static void httpRequest(final Activity activity, final String url, final HttpCallback callback) {
        // Each call starts a new thread, and nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int state = 0;
                String response;
                try {
                    response = httpGet(url);
                } catch (IOException e) {
                    state = -1;
                    response = e.toString();
                }
                // Copied into final locals so the inner Runnable can capture them.
                final int finalState = state;
                final String finalResponse = response;
                Runnable answer = new Runnable() {
                    @Override
                    public void run() {
                        callback.run(finalState, finalResponse);
                    }
                };
                // This code runs on the worker thread, so runOnUiThread always queues the answer
                // instead of running it at once.
                if (activity != null) {
                    activity.runOnUiThread(answer);
                } else {
                    answer.run();
                }
            }
        }).start();
    }
}
