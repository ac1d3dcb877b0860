/*
 * Acts as a static entry point for a host game and shares state through static fields here and in
 * YYUtil and YYUserData. init must run first, with a live activity. It reads the game id and key
 * from manifest meta-data, checks runtime permissions, loads a counter file and a first-start
 * marker, then hands the device id to YYUtil. login, pay and the float calls refuse with a toast
 * while s_isInit is false. The lifecycle hooks forward to collection and re-show the float, and
 * permission results loop back into init, capped by denyPermissionNumber.
 */
package com.zalvitro.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.heepay.plugin.exception.CrashHandler;
import com.zalvitro.sdk.Util.FileUtils;
import com.zalvitro.sdk.Util.ResId;
import com.zalvitro.sdk.Util.YYUserData;
import com.zalvitro.sdk.Util.YYUtil;
import com.zalvitro.sdk.floating.FloatPresentImpl;
import com.zalvitro.sdk.fragment.XY_LoginViewFragment;
import com.zalvitro.sdk.plugin.collection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ZalviTroManager {

    /**
     * Eager singleton; every member is static, so the instance holds no state of its own.
     */
    protected static ZalviTroManager s_instance = new ZalviTroManager();
    protected static boolean s_isDebug;
    protected static String s_appId = "";
    protected static String s_appKey = "";
    protected static String s_appTag = "";
    protected static String deviceID = "";
    protected static ZalviTroLoginCallback s_loginCallback = null;
    protected static ZalviTroLogoutCallback s_logoutCallback = null;
    /**
     * init sets this on every call, even a repeated one, before its s_isInit check. getConfig,
     * onResume, onPause and the permission retry all use it as their context.
     */
    public static Activity m_activity = null;
    public static boolean s_isInit = false;

    public static int ACTIVITY_TYPE_LOGIN = 0;
    public static int ACTIVITY_TYPE_PAY = 1;
    public static int ACTIVITY_TYPE_FLOAT = 2;
    public static Fragment loginView;
    public static RelativeLayout loginLayout;

    public static String SDK_VERSION = "1.0.4";


    public static ZalviTroManager getInstance() {
        return s_instance;
    }

    public static boolean isDebug() {
        return s_isDebug;
    }

    public static String getAppId() {
        return s_appId;
    }

    public static String getAppKey() {
        return s_appKey;
    }

    public static String getAppTag() {
        // With no tag set, the app id is returned; init sets the tag to the app id, so both match
        // after init.
        if (s_appTag.equals("")) return s_appId;
        return s_appTag;
    }
    public static String getVersion() {
        return SDK_VERSION;
    }

    public static void onCreate() {

    }


    /**
     * init and login only test these for a grant; neither one asks the user for them.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static void init(Activity activity, boolean isDebug, String deviceId) {
        m_activity = activity;
        // A second call only re-points m_activity, so config, files and YYUtil are not loaded
        // again.
        if (s_isInit) {
            return;
        }
        ResId.init(m_activity.getPackageName());
        // Both values come from manifest meta-data; a missing key yields "" and a toast.
        String appId = getConfig("xy_game_id");
        String appKey = getConfig("xy_game_key");
        s_appId = appId;
        s_appKey = appKey;
        s_appTag = appId;
        s_isDebug = isDebug;
        // Concatenating with "" turns a null deviceId into the text "null" rather than a null
        // reference.
        deviceID = "" + deviceId;
        // onRequestPermissionsResult raises this on each denial. At 3 or more, init stops here and
        // skips the permission check, so the process is no longer exited; fileUtils, the crash
        // handler and the YYUtil init are skipped as well.
        if (denyPermissionNumber > 2)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            for (String item : PERMISSIONS_STORAGE) {
                if (activity.checkSelfPermission(item) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(item);
                }
            }
            if (!mPermissionList.isEmpty()) {
                Toast.makeText(m_activity, "权限获取失败，请重新授权", Toast.LENGTH_SHORT).show();
                // Any single missing permission ends the whole process right after the toast.
                System.exit(0);
                return;
            }
        }
        // bei.txt holds a number: a new file leaves count at 0, text read back is parsed into
        // count, and text that won't parse sets it to 0.
        fileUtils = new FileUtils(m_activity);
        if (!fileUtils.isFileExist(fileName)) {
            fileUtils.createSDDir("");
            try {
                fileUtils.createSDFile(fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            count = 0;
        } else {
            AssetManager asset = m_activity.getResources().getAssets();
            String bei = fileUtils.read2SDFromInput(asset, fileUtils.getSDPATH(), fileName);
            if (bei != "") {
                try {
                    count = Integer.parseInt(bei);
                } catch (Exception x) {
                    count = 0;
                }
            }
        }
        CrashHandler.getInstance().init(m_activity);
        try {
            // The marker lives in internal storage, so s_isfirstStart becomes 1 only on the launch
            // that creates it. Any exception is swallowed so a write failure can't abort init.
            File f = new File(m_activity.getFilesDir().getPath() + "/firstStart.txt");
            if (!f.exists()) {
                YYUtil.s_isfirstStart = 1;
                FileOutputStream fos = m_activity.openFileOutput("firstStart.txt", Context.MODE_PRIVATE);
                fos.write("true".getBytes());
                fos.close();
            }
        } catch (Exception e) {
        }
        // Runs last, after deviceID and the first-start flag are in place.
        YYUtil.getInstance().init(m_activity, deviceID);

    }


    public static void onStart() {
        if (!s_isInit) {
            return;
        }
    }

    public static void onResume() {
        // The collection hooks run before the login and init checks, so they fire even when no
        // user is signed in.
        collection.onResume();
        collection.onResume(m_activity);
        // The float is re-shown only for a logged-in, initialized session; showFloat removes any
        // old float first.
        if (YYUserData.s_curUserId.equals(""))
            return;
        if (!s_isInit) {
            return;
        }
        ZalviTroManager.showFloat(m_activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!s_isInit) {
            return;
        }
    }

    public static void onRestart() {
        if (!s_isInit) {
            return;
        }
    }

    public static void onPause() {
        collection.onPause(m_activity);
        if (!s_isInit) {
            return;
        }
    }

    public static void onStop() {
        if (!s_isInit) {
            return;
        }
    }

    public static void onDestroy() {
        if (!s_isInit) {
            return;
        }
    }

    public static void onNewIntent(Intent intent) {
        if (!s_isInit) {
            return;
        }
    }


    public static void payReport(String productName, String orderId, boolean status, int money) {

        // Forwards straight to collection, with no init or login check.
        collection.onOrderPayed(productName, orderId, status, money);
    }


    public static void login(Activity activity, ZalviTroLoginCallback callback) {
        // The same grant test as init, but here a missing permission only toasts and returns
        // instead of exiting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            for (String item : PERMISSIONS_STORAGE) {
                if (activity.checkSelfPermission(item) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(item);
                }
            }
            if (!mPermissionList.isEmpty()) {
                Toast.makeText(activity, "拒绝授权，将无法进入游戏，请在应用设置中打开权限后重启游戏！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!s_isInit) {
            Toast.makeText(activity, "初始化失败，请重启游戏", Toast.LENGTH_SHORT).show();
            YYUtil.getInstance().logs("login fail: not init sdk!");
            return;
        }
        // loginCallback invokes this later; each login call replaces the previous callback.
        s_loginCallback = callback;

        YYUtil.s_activityType = ZalviTroManager.ACTIVITY_TYPE_LOGIN;
        // The container and login fragment are static and created once per activity, then reused by
        // every later login in it.
        if (loginLayout == null || loginLayout.getContext() != activity) {
            loginLayout = new RelativeLayout(activity);
            loginView = new XY_LoginViewFragment();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Attach the container only once; an unset id means it was never added
        if (loginLayout.getId() == View.NO_ID) {
            activity.addContentView(loginLayout, params);
            // The id is set after adding, so later logins skip the add, and the fragment
            // transaction below uses it as its container.
            loginLayout.setId(R.id.loginViewLayoutId);
        }
        // Pans the window so the soft keyboard doesn't hide the focused login field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Uses the framework (android.app) FragmentManager; commit() applies the add
        // asynchronously.
        activity.getFragmentManager().
                beginTransaction().add(loginLayout.getId(), loginView, "flag").commit();
    }

    public static void logout(Activity activity) {
        // With no current user there is nothing to save or clear, and the host's logout callback
        // is not called.
        if (YYUserData.s_curUserId.equals("")) {
            return;
        }
        // Credentials are saved before logoutCallback clears the user and role ids.
        YYUtil.getInstance().saveUserData(activity, YYUserData.s_curUserName, YYUserData.s_curPassword);
        ZalviTroManager.destroyFloat(activity);
        YYUserData.s_isLogin = false;
        ZalviTroManager.logoutCallback();
    }

    public static void setLogoutCallback(ZalviTroLogoutCallback callback) {
        s_logoutCallback = callback;
    }

    public static void showFloat(Activity activity) {
        if (!s_isInit) {
            Toast.makeText(activity, "初始化失败，请重启游戏", Toast.LENGTH_SHORT).show();
            YYUtil.getInstance().logs("Float fail: not init sdk!");
            return;
        }
        // Removing first keeps repeated calls, one per onResume, from stacking floats; a new float
        // appears only when s_isShowFloat is true.
        FloatPresentImpl.getInstance().removeFloat();
        if (YYUserData.s_isShowFloat) {
            FloatPresentImpl.getInstance().createFloat(activity);
        }
    }

    public static void destroyFloat(Activity activity) {
        if (!s_isInit) {
            Toast.makeText(activity, "初始化失败，请重启游戏", Toast.LENGTH_SHORT).show();
            YYUtil.getInstance().logs("Float fail: not init sdk!");
            return;
        }


        FloatPresentImpl.getInstance().removeFloat();
    }

    public static void pay(Activity activity, double money, String goodsName, String userOrderId, String userData) {
        if (!s_isInit) {
            Toast.makeText(activity, "初始化失败，请重启游戏", Toast.LENGTH_SHORT).show();
            YYUtil.getInstance().logs("pay fail: not init sdk!");
            return;
        }
        // The checks run in order: init, logged-in user, a role set through setUserInfo, then
        // amount, goods name and order id.
        if (YYUserData.s_curUserId.equals("")) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (YYUserData.s_roleId.equals("")) {
            Toast.makeText(activity, "请设置角色信息上报", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rejects 0.005 and any negative value; 0.01 passes and gives m = 1.
        if (money < 0.01) {
            Toast.makeText(activity, "支付金额不能小于1分钱", Toast.LENGTH_SHORT).show();
            YYUtil.getInstance().logs("pay fail: money must be more than 0!");
            return;
        }
        if (goodsName.equals("")) {
            YYUtil.getInstance().logs("pay fail: goodsName empty!");
            return;
        }
        if (userOrderId.equals("")) {
            YYUtil.getInstance().logs("pay fail: userOrderId empty!");
            return;
        }
        // Truncate to whole cents
        int m = BigDecimal.valueOf(money).movePointRight(2).intValue();
        // intValue truncates toward zero: 6.999 gives m = 699 and a stored 6.99.
        YYUtil.s_payMoney = 1.0 * m / 100;
        YYUtil.s_goodsName = goodsName;
        YYUtil.s_userOrderId = userOrderId;
        YYUtil.s_userData = userData;

        // ZalviTroActivity reads the pay data and the activity type from these static fields, so
        // all of them must be set before startActivity.
        YYUtil.s_activityType = ZalviTroManager.ACTIVITY_TYPE_PAY;
        // The activity's base context serves as the Intent's context; the target reads its data
        // from the YYUtil statics above.
        Intent intent = new Intent(activity.getBaseContext(), ZalviTroActivity.class);
        activity.startActivity(intent);
    }

    public static void loginCallback(int code, String msg, ZalviTroLoginCallback.Data mData) {
        // Does nothing when login was never called, since no callback is stored.
        if (s_loginCallback != null) {
            s_loginCallback.run(code, msg, mData);
        }
    }

    public static void logoutCallback() {
        // The logout is reported with the current id before it is cleared. Clearing roleId makes
        // pay refuse until setUserInfo runs again.
        collection.setLogout(YYUserData.s_curUserId);
        YYUserData.s_curUserId = "";
        YYUserData.s_roleId = "";
        if (s_logoutCallback != null) {
            s_logoutCallback.run();
        }
    }

    public static void setUserInfo(int type, String serverId, String roleId, String roleName, String roleLevel) {
        // These role fields are what pay checks; the report and collection calls follow once they
        // are stored.
        YYUserData.s_serverId = serverId;
        YYUserData.s_roleId = roleId;
        YYUserData.s_roleName = roleName;
        YYUserData.s_roleLevel = roleLevel;
        YYUtil.getInstance().onReport(true);
        collection.setUserInfo(type, serverId, roleId, roleName, roleLevel);
    }

    /**
     * Counts permission denials across init retries; init stops before its permission check once
     * this passes 2.
     */
    private static int denyPermissionNumber = 0;

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // An empty result, such as an interrupted request, triggers neither a retry nor init.
        if (grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                YYUtil.getInstance().logs("被拒绝的权限 : " + deniedPermissions.toString());
                Toast.makeText(m_activity, "拒绝授权，将无法进入游戏，请在应用设置中打开权限后重启游戏！",
                        Toast.LENGTH_SHORT).show();
                // A no-argument Handler binds to the calling thread's Looper, so this must run on
                // a looper thread such as the main thread.
                Handler rh = new Handler();
                rh.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // After a one-second delay the denial is counted and init runs again;
                        // granting everything reruns init at once.
                        denyPermissionNumber = denyPermissionNumber + 1;
                        ZalviTroManager.init(m_activity, s_isDebug, deviceID);
                    }
                }, 1000);

            } else {
                ZalviTroManager.init(m_activity, s_isDebug, deviceID);
            }
        }
    }


    /**
     * Set only by init runs that get past the permission gate.
     */
    public static FileUtils fileUtils;
    public static String fileName = "bei.txt";
    public static int count = 0;

    public static String getDeviceID() {
        return deviceID;
    }

    /**
     * Reads m_activity, so it must run after init has set it.
     */
    protected static String getConfig(String key) {
        try {
            Context context = m_activity;
            String pkName = context.getPackageName();
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(pkName,
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle == null || !bundle.containsKey(key)) {
                Toast.makeText(m_activity, "获取" + key + "字段失败", Toast.LENGTH_SHORT).show();
                return "";
            }
            // toString turns any meta-data type into text; a numeric value such as 12345 comes
            // back as "12345".
            return bundle.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
