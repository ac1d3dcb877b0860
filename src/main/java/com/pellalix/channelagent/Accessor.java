/*
 * Bridges an Egret native engine to a per-channel SDK. Singleton picks a concrete subclass by
 * reflection. onCreate builds the root layout, shows rotating launch images, configures the
 * engine, registers script-callable interfaces and then starts the engine with an entry URL built
 * from a packaged JSON asset. Script calls such as Init, Login or Mai are routed to the abstract
 * channel methods, and the *CallBack methods send results back through callExternalInterface. The
 * launch image view and the engine view share rootLayout, and onCreate must run before any
 * callback method because they all use nativeAndroid.
 */
package com.pellalix.channelagent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellalix.Bean.PackAgeInfo;
import com.pellalix.IActivityListener;
import com.pellalix.MainActivity;
import com.pellalix.nativeaccess.DeviceTool;
import com.pellalix.nativeaccess.LocalNotification.locaNotificationAdapter;
import com.pellalix.nativeaccess.SoundTool;
import com.pellalix.utility.Debugger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className: com.pellalix.channelagent.Accessor
 * @description: Android游戏SDK对接默认类
 *
 * 子类全路径通过 AndroidManifest.xml 的 meta-data "agent_class" 或字符串资源 "agent_class" 指定，
 * 找不到时使用 DefaultChannel。
 */
public abstract class Accessor extends IActivityListener {
    protected PlatInfo platInfo = new PlatInfo();

    private EgretNativeAndroid nativeAndroid;
    /**
     * Pixel size of the first nonzero safe inset found on a display cutout; stays 0 until the
     * insets listener finds one and is reported to the script by the "liuhai" interface.
     */
    private int cutoutInset = 0;

    public PackAgeInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * Parsed from game/resource/PackageInfo.txt in onCreate; stays null if that asset cannot be
     * opened.
     */
    private PackAgeInfo packageInfo;

    public EgretNativeAndroid getNative(){
        return nativeAndroid;
    }

    /**
     * Created lazily on the first Singleton call and never replaced afterwards; its creation is
     * not synchronized.
     */
    private static Accessor s_Singleton;
    /**
     * 获取实例
     * @return
     */
    public static Accessor Singleton()
    {
        // Lookup order is the manifest meta-data "agent_class", then a string resource of that
        // name in the app package, then DefaultChannel. For example, with no meta-data and a
        // resource naming a subclass, that class is loaded and built with its no-argument
        // constructor.
        if (s_Singleton == null) {
            try {
                Class mClass = null;
                // 先从清单文件里找
                String agentClassName = null;
                ApplicationInfo appInfo = getApplicationInfo(MainActivity.Get());
                if (appInfo != null && appInfo.metaData != null) {
                    agentClassName = appInfo.metaData.getString("agent_class");
                }

                // 找不到就从资源文件里找
                if ((agentClassName == null || agentClassName == "") && MainActivity.Get() != null && MainActivity.Get().getResources() != null) {
                    String packname = MainActivity.Get().getPackageName();
                    int resid = MainActivity.Get().getResources().getIdentifier("agent_class", "string", packname);
                    if (resid != 0) {
                        agentClassName = MainActivity.Get().getResources().getString(resid);
                    }
                }

                if(agentClassName != null && agentClassName != "")
                {
                    mClass = Class.forName(agentClassName);
                }

                if (mClass != null) {
                    // newInstance needs an accessible no-argument constructor. Reflection failures
                    // and a class that is not an Accessor (ClassCastException) are caught and
                    // logged, which leaves s_Singleton null so the fallback below applies.
                    s_Singleton = (Accessor)mClass.newInstance();
                    // Cleared only when a configured class is instantiated; the "Init" interface
                    // reads it to decide whether to send device identifiers first.
                    isDefault =false;
                }
            } catch (Exception e) {
                Debugger.LogE(e.toString());
            }
            // Reached when nothing is configured or loading failed, so callers always get a
            // non-null instance.
            if (s_Singleton== null){
                s_Singleton = new DefaultChannel();
            }
        }
        return s_Singleton;
    }
    private static Boolean isDefault = true;

    /**
     * 渠道ID
     * @return
     */
    abstract public String AgentId();
    public final static String appState = "state";
    public final static String appError = "error";
    public final static String stateEngineStarted = "starting";
    public final static String stateEngineRunning = "running";
    public final static String errorLoadFailed = "load";
    public final static String errorJSCorrupted = "stopRunning";

    /**
     * 渠道初始化成功后调用
     */
    abstract public void Init();

    /**
     * 登录
     */
    abstract public void Login();

    /**
     * 注销(切换账号)
     */
    abstract public void Logout();

    /**
     * 充钱
     *
     * @param order   订单号
     * @param product 商品
     * @param cents   价格
     */
    abstract public void Charge(String order, String product, int cents);

    abstract public void OnUserInfoGet(UserInfo user);

    /**
     * 新手引导过程中发送快速信息
     *
     * @param mark
     */
    public void OnBehaviourTrigger(String mark) {
    }

    /**
     *
     * 埋点上传
     * @param maiData
     */
    abstract public void Mai(MaiRequest maiData);

    /**
     * 新手引导过程中发送快速信息
     *
     * @param mark  j脚本传来的差异性字符串
     * @param param 自定义参数(用作扩张)
     */
    public void BehaviourTriggerParam(String mark, String[] param) {
    }
    public void FacebookActive(String eventName) {}
    public void ConnectPlatGM() {}
    public void GetPlatInfoNotify( String bundleId ,boolean isDebug ) {}

    /**
     * Serializes the result with Gson and calls the script's LoginCallBack on a newly started
     * thread, so the caller returns at once; the other callbacks below call the bridge on the
     * caller's own thread.
     */
    public final void LoginCallBack(final LoginData data){
        new Thread(new Runnable() {
            @Override
            public void run() {
                nativeAndroid.callExternalInterface("LoginCallBack", gson.toJson(data) );
            }
        }).start();
    }
    public final void LogoutCallBack(String data){
        nativeAndroid.callExternalInterface("LogoutCallBack", data);
    }
    /**
     * Same Gson serialization as the login result, but sent synchronously.
     */
    public final void MaiCallBack(MaiData data){
        nativeAndroid.callExternalInterface("MaiCallBack",gson.toJson(data));
    }
    public final void InitCallBack(String data){
        nativeAndroid.callExternalInterface("InitCallBack", data);
    }
    public final void GetUserInfo(){
        new UserInfo();
    }

    /**
     * Shared by onCreate and the interface callbacks for both parsing and serializing.
     */
    private Gson gson =new Gson();

    /**
     *
     * @param context
     * @return
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        // Returns null when the package manager or package name is missing, when a
        // RuntimeException is thrown (a null context gives a NullPointerException here), or when
        // the package is not found.
        PackageManager packageManager;
        String packageName;
        try {
            packageManager = context.getPackageManager();
            packageName = context.getPackageName();
            if (packageManager == null || packageName == null) {
                return null;
            }
        }
        catch (RuntimeException e) {
            return null;
        }
        try {
            // GET_META_DATA is what fills metaData; without it, Singleton would never see
            // "agent_class".
            return packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }


    /**
     * Current launch image task; it is cancelled after the last image and cleared by
     * hideLoadingView.
     */
    private  TimerTask task;
    /**
     * Order matters: rootLayout must exist before showLoadingView adds the image view, and the
     * interfaces are registered before initialize starts the engine. On either early return the
     * launch images keep rotating and the engine is never initialized.
     */
    public void onCreate() {
        nativeAndroid = new EgretNativeAndroid(MainActivity.Get());
        FrameLayout rootFrameLayout = new FrameLayout(MainActivity.Get());
        rootFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        MainActivity.Get().addContentView(rootFrameLayout, rootFrameLayout.getLayoutParams());
        // Holds the launch image view and, later, the engine view, which is inserted at index 0
        // beneath it.
        rootLayout = rootFrameLayout;
        showLoadingView();

        if (!nativeAndroid.checkGlEsVersion()) {
            // 当前设备不支持OpenGL ES 2.0，Egret启动失败。
            Toast.makeText(MainActivity.Get(), "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = MainActivity.Get().getWindow().getDecorView();
            // Lay the content out behind the status bar and the navigation bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        //刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = MainActivity.Get().getWindow().getAttributes();
            // SHORT_EDGES lets the window extend into the cutout area, so the script can offset
            // its layout by cutoutInset.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            MainActivity.Get().getWindow().setAttributes(lp);
            MainActivity.Get().getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Detection runs only until a nonzero inset is stored. Top is preferred, then
                    // bottom, left and right; for example, safe insets top 80 and bottom 0 give
                    // 80. Each rect gives the same result because the rect itself is not read.
                    if(cutoutInset == 0) {
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (cutout == null) {
                            Log.e("nirvana", "cutout==null, is not notch screen");
                        } else {
                            List<Rect> rects = cutout.getBoundingRects();
                            if (rects == null || rects.size() == 0) {
                                Log.e("nirvana", "rects==null || rects.size()==0, is not notch screen");
                            } else {
                                Log.e("nirvana", "rect size:" + rects.size());
                                for (Rect rect : rects) {
                                    if (cutout.getSafeInsetTop() > 0) {
                                        cutoutInset = cutout.getSafeInsetTop();
                                    } else if (cutout.getSafeInsetBottom() > 0) {
                                        cutoutInset = cutout.getSafeInsetBottom();
                                    } else if (cutout.getSafeInsetLeft() > 0) {
                                        cutoutInset = cutout.getSafeInsetLeft();
                                    } else if (cutout.getSafeInsetRight() > 0) {
                                        cutoutInset = cutout.getSafeInsetRight();
                                    }
                                }
                            }
                        }
                    }
                    // The listener only observes the insets and passes them on unchanged.
                    return insets;
                }
            });
        }


        //保持屏幕常亮
        MainActivity.Get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /// 调试用FPS。详见 EgretNativeConfig
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 5;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;

        /// 设置EgretNative接口
        setExternalInterfaces();
        // Defaults used when the PackageInfo asset cannot be opened or read; otherwise replaced by
        // its spid and asset fields.
        String spid = "deb";
        String appversion = "7111015";
        AssetManager assetManager = MainActivity.Get().getResources().getAssets();
        try {
            InputStream inputStream =  assetManager.open("game/resource/PackageInfo.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String readLine = "";
            String result = "";
            // Lines are joined without newlines before Gson parses the whole text as one JSON
            // object.
            while ((readLine = bufferedReader.readLine()) != null){
                    result += readLine;
            }
            Log.e("e",result);
            inputStreamReader.close();
            bufferedReader.close();
            packageInfo = gson.fromJson(result, PackAgeInfo.class);
            spid = packageInfo.getSpid();
            appversion = packageInfo.getAsset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("qqqqqqqqqqqq","2");

        // spid appears both as a path segment and as the plat query value, with appversion as v
        // and a fixed d. For example, spid "abc" and version "1" give path /abc/entry.php and
        // query plat=abc&v=1&d=1110.
        String url = "https://entry.example/"+ spid +"/entry.php?plat="+spid+"&v="+appversion +"&d=1110";

        // Initialize的参数为游戏地址，可以是本机地址，也可以是服务器地址。
        if (!nativeAndroid.initialize(url)) {
            // initialize returns false when the engine cannot start, so the method stops after the
            // toast.
            Toast.makeText(MainActivity.Get(), "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Each callback looks up Singleton() when it is invoked instead of using this, so calls from
     * the script always reach the active channel instance.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String state) {
                try {
                    // For example, {"state":"running"} removes the loading view, while "starting"
                    // and unknown values are ignored. Bad JSON or a missing key is only printed.
                    switch (new JSONObject(state).getString(appState)) {
                        case stateEngineStarted:
                            break;
                        case stateEngineRunning:
                            hideLoadingView();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("Init", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if(!isDefault) {
                    // For a configured channel, the device UUID and IMEI are sent to the script's
                    // "setListener" before the channel's Init runs.
                    nativeAndroid.callExternalInterface("setListener","{device:"+ DeviceTool.getUUID()+",IMEI:"+DeviceTool.getIMEI(MainActivity.Get())+"}");
                }
                Singleton().Init();
            }
        });
        nativeAndroid.setExternalInterface("Login", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Singleton().Login();
            }
        });
        nativeAndroid.setExternalInterface("Logout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Singleton().Logout();
            }
        });
        nativeAndroid.setExternalInterface("OnBehaviourTrigger", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String mark) {
                Singleton().OnBehaviourTrigger(mark);
            }
        });


        nativeAndroid.setExternalInterface("Mai", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String mark) {
                // The raw argument is parsed by Gson into MaiRequest and passed straight to the
                // channel's Mai.
                MaiRequest maiData = gson.fromJson(mark, MaiRequest.class);
                Singleton().Mai( maiData );
            }
        });
        nativeAndroid.setExternalInterface("FacebookActive", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String eventName) {
                Singleton().FacebookActive(eventName);
            }
        });
        //刘海屏

        nativeAndroid.setExternalInterface("liuhai", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Replies with the inset as a decimal string, which is "0" when no cutout was
                // found or the insets have not arrived yet.
                nativeAndroid.callExternalInterface("setLiuHai",cutoutInset+"");
            }
        });

        nativeAndroid.setExternalInterface("OnUserInfoGet", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String arg) {
                Log.d("OnUserInfoGet",arg);
                UserInfo user = gson.fromJson(arg, UserInfo.class);
                Singleton().OnUserInfoGet(user);
            }
        });

        nativeAndroid.setExternalInterface("playSound", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("playSound" ,message);
                // The message is a JSON object whose SoundOperation selects the case; operations
                // not listed are ignored. play reads SoundSrc and SoundRate, setRate reads
                // SoundStreamID and SoundRate, and resume reads SoundStreamID.
                JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
                String SoundOperation = jsonObject.get("SoundOperation").getAsString();
                switch (SoundOperation) {
                    case "play":
                        String playSoundURL = jsonObject.get("SoundSrc").getAsString();
                        float playRate = jsonObject.get("SoundRate").getAsFloat();
                        if (playSoundURL == null || playSoundURL.isEmpty()) {
                            break;
                        }
                        // A rate of 0 means unspecified, so for example {"SoundRate":0} plays at
                        // normal speed 1.0.
                        if (playRate == 0) {
                            playRate = 1.0f;
                        }
                        SoundTool.getInstance().playSound(playSoundURL, playRate);
                        break;
                    case "setRate":
                        int setsoundStreamID = jsonObject.get("SoundStreamID").getAsInt();
                        float soundNewRate = jsonObject.get("SoundRate").getAsFloat();
                        // A zero stream ID or zero rate is treated as absent, and the request is
                        // dropped.
                        if (setsoundStreamID == 0 || soundNewRate == 0) {
                            break;
                        }
                        SoundTool.getInstance().setSoundRate(setsoundStreamID, soundNewRate);
                        break;
                    case "stop":
                        // "stop" calls pause, so sounds can later be continued with "resume" and
                        // their stream ID.
                        SoundTool.getInstance().pause();
                        break;
                    case "resume":
                        int soundStreamID = jsonObject.get("SoundStreamID").getAsInt();
                        if (soundStreamID == 0) {
                            break;
                        }
                        SoundTool.getInstance().resumeSound(soundStreamID);
                        break;
                    case "release":
                        SoundTool.getInstance().releaseAfterCheckpoint();
                        break;
                }
            }
        });

    }

    /**
     * Set back to null by hideLoadingView; doChangeSp checks it to ignore ticks that were already
     * queued when the view was removed.
     */
    private ImageView launchScreenImageView = null;
    private FrameLayout rootLayout = null;
    /**
     * Adds a full-screen, center-cropped image view over the root layout. It then schedules
     * doChangeSp on the UI thread, starting immediately and repeating every 2000 ms.
     */
    private void showLoadingView() {
        launchScreenImageView = new ImageView(MainActivity.Get());
        launchScreenImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootLayout.addView(launchScreenImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Each game screen gets its own timer and plays the images from the first
        index = 0;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                MainActivity.Get().runOnUiThread(new Runnable() {
                    public void run() {
                        doChangeSp();
                    }
                });
            }
        };
        // With three images, ticks at 0, 2000 and 4000 ms show them in turn, and the third tick
        // attaches the engine view.
        timer.schedule(task,0,2*1000);

    }
    private void hideLoadingView() {
        // Stops further launch-image ticks, which may already have stopped after the last image.
        timer.cancel();
        // Running may come before the last loading image, which attaches the engine view
        if (nativeAndroid.getRootFrameLayout().getParent() == null) {
            // Index 0 puts the engine view behind the image view, and the image view is removed
            // just below.
            rootLayout.addView(nativeAndroid.getRootFrameLayout(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        rootLayout.removeView(launchScreenImageView);
        // The drawable is cleared before the bitmap is recycled, so the view never draws a
        // recycled bitmap.
        launchScreenImageView.setImageDrawable(null);
        launchScreenImageView = null;
        timer = null;
        task = null;
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }
    /**
     * Position in the game/deploy listing of the next image to show; reset to 0 by
     * showLoadingView.
     */
    private Integer index=0;
    // 轮播 game/deploy 下的启动图，全部播完后挂上引擎视图
    private void doChangeSp() {
        // A tick already posted when the loading view was hidden
        if (launchScreenImageView == null) {
            return;
        }
        try {
            // Only one launch bitmap is kept; the previous one is recycled before the next is
            // decoded.
            if(bitmap != null){
                bitmap.recycle();
            }
            // The directory is listed again on every tick, and list[index] chooses the image for
            // this tick.
            String[] list = MainActivity.Get().getAssets().list("game/deploy");
            InputStream open = MainActivity.Get().getAssets().open("game/deploy/" + list[index]);
            bitmap = BitmapFactory.decodeStream(open);
            launchScreenImageView.setImageBitmap(bitmap);
            index ++;
            open.close();
            // For example, with two files index reaches 2 on the second tick. The engine view is
            // then added under the last image, which stays visible until the engine reports
            // running.
            if (index>=list.length ){
                task.cancel();
                timer.cancel();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                rootLayout.addView(nativeAndroid.getRootFrameLayout(), 0, layoutParams);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bitmap currently shown by launchScreenImageView.
     */
    private Bitmap bitmap;
    private Timer timer;

    @Override
    public void onPause() {
        // onResume does nothing, so paused sounds continue only when the script sends "resume".
        SoundTool.getInstance().pause();
    }
    @Override
    public void onDestroy(){
        SoundTool.getInstance().release();
    }
    @Override
    public void onBackPressed() {

        // The builder is made once and reused, while each back press creates and shows a new
        // dialog from it.
        if (builder == null){
            builder = new AlertDialog.Builder(MainActivity.Get())
                    .setTitle("是否退出游戏")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The engine exits first, then the notification adapter finishes, and
                            // System.exit(0) ends the whole process.
                            nativeAndroid.exitGame();
                            locaNotificationAdapter.finish();
                            System.exit(0 );
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    public void onDestroyed() {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onRestart() {}

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    @Override
    public void onResume() {}

    public void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}


    private AlertDialog.Builder builder;
}
