/*
 * Connects the game's Accessor interface to ZalviTroManager. Lifecycle hooks, login, logout,
 * payment and role-event reports are forwarded to that manager, and results come back to the game
 * through Singleton() callbacks. Login runs on the UI thread and also reports registration and
 * login success to Tracking. OnUserInfoGet stores the current role in userInfo, which
 * OnBehaviourTrigger and Mai then read, so it has to be called before them. FacebookActive reads
 * keywords in a command string to open TapTap pages or to report a finished recharge.
 */
package com.sdk.access.tp1;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiRequest;
import com.pellalix.channelagent.UserInfo;
import com.reyun.tracking.sdk.Tracking;
import com.zalvitro.sdk.ZalviTroLoginCallback;
import com.zalvitro.sdk.ZalviTroLogoutCallback;
import com.zalvitro.sdk.ZalviTroManager;

public class MainAgent extends Accessor {
    /**
     * Null until OnUserInfoGet runs. Mai reads it, and so does OnBehaviourTrigger for any of its
     * four reported behaviours, so both need it set first.
     */
    UserInfo userInfo; //用户信息，记录当前角色信息

    @Override
    public void onCreate() {
        super.onCreate();
        ZalviTroManager.onCreate();
        //设置登出回调

        ZalviTroManager.setLogoutCallback(new ZalviTroLogoutCallback() {
            @Override
            public void run() {
                Singleton().LogoutCallBack("0");
            }
        });
    }

    @Override
    public void Init() {
        ZalviTroManager.init(MainActivity.Get(),false,"");

        //设置登出回调
        ZalviTroManager.setLogoutCallback(new ZalviTroLogoutCallback() {
            @Override
            public void run() {
                Singleton().LogoutCallBack("0");
            }
        });
    }

    @Override
    public String AgentId() {
        return "tp1";
    }


    @Override
    public void Charge(String productId, String productName, int price) {
    }

    @Override
    public void OnBehaviourTrigger(String behavior) {
        super.OnBehaviourTrigger(behavior);
        // -1 marks a behaviour that is not reported. Only the four names below set a code, in the
        // range 0..3.
        int code = -1;
        switch (behavior) {
            case "CreateRole":
                code = 0;
                break;
            case "RoleLogin":
                code = 1;
                break;
            case "RoleLogout":
                code = 2;
                break;
            case "LevelUp":
                code = 3;
                break;
            default:
        }
        //关键角色行为事件上报
        if (code == 0 || code == 1 || code == 2 || code == 3) {
            // Example: "LevelUp" sets code 3 here, but getUserType sends type 2. Zone id, role id
            // and level are converted to strings before the call.
            ZalviTroManager.setUserInfo(getUserType(behavior), String.valueOf(userInfo.getZoneId()), String.valueOf(userInfo.getRoleId()),
                    userInfo.getRoleName(), String.valueOf(userInfo.getRoleLevel()));
        }
    }

    /**
     * Maps a behaviour to the type passed to ZalviTroManager.setUserInfo: CreateRole 0, RoleLogin
     * 1, LevelUp 2, RoleLogout 3, anything else 0. This order differs from the code used in
     * OnBehaviourTrigger.
     */
    private int getUserType(String behaviour) {
        int type = 0;
        switch (behaviour) {
            case "CreateRole":
                type = 0;
                break;
            case "RoleLogin":
                type = 1;
                break;
            case "LevelUp":
                type = 2;
                break;
            case "RoleLogout":
                type = 3;
                break;
        }
        return type;
    }

    @Override
    public void Login() {
        // The SDK login is started on the UI thread. The game learns the result only through the
        // LoginCallBack calls inside the callback.
        MainActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZalviTroManager.login(MainActivity.Get(), new ZalviTroLoginCallback() {
                    @Override
                    public void run(final int code, String msg, ZalviTroLoginCallback.Data data) {
                        LoginData info = new LoginData();
                        // A failed or cancelled login tells the game its reason and is not tracked
                        if (code != 0) {
                            info.SetError(msg);
                            Singleton().LoginCallBack(info);
                            return;
                        }
                        // On success the SDK user id becomes the account id, and the session id
                        // becomes the token the game receives.
                        info.SetAccountId(data.userId);
                        info.SetToken(data.sessionId);
                        // Registration is tracked only for new accounts; login success is tracked
                        // on every successful one.
                        if (data.isRegister){
                            Tracking.setRegisterWithAccountID(data.userId);
                        }
                        Tracking.setLoginSuccessBusiness(data.userId);
                        Singleton().LoginCallBack(info);
                    }
                });
            }
        });

    }

    @Override
    public void Logout() {
        ZalviTroManager.logout(MainActivity.Get());
    }

    @Override
    public void OnUserInfoGet(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void Mai(MaiRequest maiRequest) {

        // The amount and a name built from the currency amount go to ZalviTroManager.pay; for
        // example, 60 gives "60元宝". The order id is passed both as the order id and as the
        // pass-through data.
        double money = maiRequest.GetMoneyAmount();
        String goodsName = maiRequest.GetCurrencyAmount() + "元宝";
        String userOrderId = maiRequest.GetOrderId();
        String userData = maiRequest.GetOrderId(); //透传

        // This log reads userInfo, so OnUserInfoGet must have run before a purchase.
        Log.d("mai", "个人信息：\n" + "roleid："+userInfo.getRoleId()+"\n"+"rolename："+userInfo.getRoleName());
        ZalviTroManager.pay(MainActivity.Get(), money, goodsName, userOrderId, userData);
        Log.d("mai", "支付信息：\n" + "Money: " + money + "\n" + "goodsName: " + goodsName + "\n" + "userOrderId: " + userOrderId + "\n"
                + "userData: " + userData + "\n" + "GetCurrencyName(): " + maiRequest.GetCurrencyName());

    }

    /**
     * Appended to both TapTap deep links in FacebookActive.
     */
    private String  tapAppid = "YOUR_TAPTAP_APP_ID";

    PackageInfo packageInfo;
    boolean tapTapInstalled = false;


    @Override
    public void FacebookActive(String custom) {
        super.FacebookActive(custom);
        //taptap去评论
        if (custom.contains("taptapPL")&&isTapTapInstalled()){
            Uri uri = Uri.parse("taptap://taptap.com/app?tab_name=review&app_id="+tapAppid);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            MainActivity.Get().startActivity(intent);
        }
        if (custom.contains("taptapReG")&&isTapTapInstalled()){
            Uri uri = Uri.parse("taptap://taptap.com/app?app_id="+tapAppid+"&source=outer|update");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            MainActivity.Get().startActivity(intent);
        }

        //充值上报
        if (custom.contains("recharge")){
            //recharge-"+goodsType+"-"+cent+"-"+orderId
            String[] params = custom.split("-");
            // Example: "recharge-gold-600-A1" splits into [recharge, gold, 600, A1], giving
            // productName "gold" and money 600. A string with fewer than four parts throws
            // ArrayIndexOutOfBoundsException, and a non-numeric third part throws
            // NumberFormatException.
            String productName = params[1];
            int money = Integer.parseInt(params[2]); //充值金额
            String orderid = params[3]; //订单号

            Log.d("mai", "支付上报信息：\n"+ "productName："+productName+"\n"+"money："+money);
            // Reports the product name and the integer parsed from the third field, with null as
            // the second argument and true as the third.
            ZalviTroManager.payReport(productName,null,true,money);
        }

    }

    /**
     * 判断TapTap APP是否安装
     */
    private boolean isTapTapInstalled() {
        // The result is stored in tapTapInstalled, which is only ever set to true. A missing
        // package leaves the previous value.
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; the
            // exception is caught and its stack trace printed.
            packageInfo = MainActivity.Get().getPackageManager().getPackageInfo("com.taptap",0);
            if (packageInfo != null){
                tapTapInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("taptap","isTapTapInstalled="+tapTapInstalled);
        return tapTapInstalled;
    }


    /**
     * Each lifecycle hook calls super first, then forwards the same event to ZalviTroManager.
     */
    @Override
    public void onPause() {
        super.onPause();
        ZalviTroManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZalviTroManager.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        ZalviTroManager.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ZalviTroManager.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZalviTroManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZalviTroManager.onActivityResult(requestCode,resultCode,data);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZalviTroManager.onNewIntent(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZalviTroManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
