/*
 * Provides an abstract full-screen splash that a game subclasses to supply the background color
 * and the end action. onCreate builds the view, keeps a single live instance through the static
 * mActivity, and collects the numbered splash drawables. If the SDK isn't initialized yet, it
 * requests runtime permissions, and either outcome leads to nextActivity. That step starts the
 * device-id lookup, sets the channel tag and fades the images in turn, calling onSplashStop after
 * the last one. When the SDK is already initialized, nextActivity just finishes the activity.
 */
package com.zalvitro.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalvitro.sdk.MiitHelper.AppIdsUpdater;
import com.zalvitro.sdk.Util.YYUtil;
import com.zalvitro.sdk.Util.cLogd;

import java.util.ArrayList;
import java.util.List;

public abstract class ZalviTroSplashActivity extends Activity {

  /**
   * Drawable ids in display order; when the list is empty, startAnimationFrom(0) calls
   * onSplashStop at once.
   */
  private List<Integer> resources = new ArrayList<>();
  /**
   * Stops a second animation chain from starting while one is playing.
   */
  private boolean inAnimation = false;


  private RelativeLayout layout;
  private ImageView imageView;

  public abstract int getBackgroundColor();

  public abstract void onSplashStop();

  // Fade in for one second, then fade out for one second
  private Animation getAnimation() {
    Animation aa = new AlphaAnimation(0f, 1f);
    aa.setInterpolator(new DecelerateInterpolator());
    aa.setDuration(1000);

    Animation af = new AlphaAnimation(1f, 0f);
    af.setInterpolator(new AccelerateInterpolator());
    af.setStartOffset(1000);
    af.setDuration(1000);

    // false lets each child keep its own interpolator; the fade-out starts at 1000 ms, so one
    // image runs 2 seconds in all.
    AnimationSet as = new AnimationSet(false);
    as.addAnimation(aa);
    as.addAnimation(af);

    return as;
  }


  private NotificationManager am;
  private PowerManager.WakeLock wakeLock;
  private AlarmManager alarmManager;
  private String appkey = "YOUR_APP_KEY";
  private String channelId = "_default_";

  /**
   * Walks the list one image per call: with two images, 0 ends and calls 1, 1 ends and calls 2,
   * and 2 is past the end, so onSplashStop runs.
   */
  private void startAnimationFrom(final int index) {
    if (resources.size() <= index) {
      onSplashStop();
      return;
    }
    if (inAnimation)
      return;

    inAnimation = true;
    int id = resources.get(index);
    imageView.setImageResource(id);

    Animation anim = getAnimation();
    anim.setAnimationListener(new AnimationListener() {
      public void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.INVISIBLE);
        // The flag must be cleared before recursing, or the next call would return at the guard
        // and the chain would stall.
        inAnimation = false;
        startAnimationFrom(index + 1);
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationStart(Animation animation) {
      }
    });

    layout.setVisibility(View.VISIBLE);
    layout.startAnimation(anim);
  }

  /**
   * Set only after a listener has run nextActivity, so onResume won't ask again or start a second
   * splash run.
   */
  private Boolean isReq = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getWindow().setAttributes(lp);
    }
    // When another splash instance is already registered, this new one closes at once, so only one
    // instance runs the sequence.
    if (mActivity != null && !mActivity.equals(this)) {
      finish();
      return;
    }
    mActivity = this;
    String pkgName = getPackageName();
    // Collect drawables named xygame_splash_0, xygame_splash_1, ... until one is missing
    for (int i = 0; ; i++) {
      int r = getResources().getIdentifier("xygame_splash_" + i, "drawable", pkgName);
      // getIdentifier returns 0 for a missing name: with _0 and _1 present and _2 absent, two
      // images are shown.
      if (r == 0)
        break;
      resources.add(r);
    }

    FrameLayout root = new FrameLayout(this);
    // Root and layout share the background color, so the gap between fades shows the same color.
    root.setBackgroundColor(getBackgroundColor());

    layout = new RelativeLayout(this);
    layout.setBackgroundColor(getBackgroundColor());
    layout.setVisibility(View.INVISIBLE);

    imageView = new ImageView(this);
    // CENTER_CROP fills the screen, cropping whatever overflows.
    imageView.setScaleType(ScaleType.CENTER_CROP);
    layout.addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT));

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    root.addView(layout, params);


    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    setContentView(root, params1);
    // Asked once the images and views are ready: with all granted, the splash starts at once
    if (!ZalviTroManager.s_isInit) {
      initPermission();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A recreated or relaunched splash registers itself again
    if (mActivity == this) {
      mActivity = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (!ZalviTroManager.s_isInit) {
      if (!isReq) {
        initPermission();
      }
    }

  }

  private void nextActivity() {
    if (!ZalviTroManager.s_isInit) {
      // The device-id lookup runs alongside the animation; oaid is filled only when the updater
      // callback fires.
      MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
      miitHelper.getDeviceIds(getApplicationContext());
      cLogd.Logd("测试", "初始化热云");
      cLogd.Logd("头条测试", "开始初始化头条SDK");
      YYUtil.s_channelTag = YYUtil.getInstance().getChannelTag(ZalviTroSplashActivity.this);
      startAnimationFrom(0);
    } else {
      finish();
    }
  }

  private static Activity mActivity;


  private PermissionListener mListener;

  public interface PermissionListener {

    void granted();

    void denied(List<String> deniedPermissionList);
  }

  public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {


    // The listener is stored for onRequestPermissionsResult. Only ungranted permissions are
    // requested, under code 1; when none are missing, granted() runs synchronously.
    mListener = listener;
    List<String> permissionList = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(permission);
      }
    }
    if (!permissionList.isEmpty()) { //不为空，表示有未获得授权的权限
      ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
    } else {
      mListener.granted();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty result calls no listener, so nextActivity doesn't run and isReq stays false; the
    // next onResume then asks again.
    if (grantResults.length > 0) {
      List<String> deniedPermissions = new ArrayList<>();
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          String permission = permissions[i];
          // Only a READ_PHONE_STATE denial shows a toast; other denials go into the list silently.
          if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(this, "拒绝授权，将无法进入游戏，请在应用设置中打开权限后重启游戏！",
              Toast.LENGTH_LONG).show();
          }
          deniedPermissions.add(permission);
        }
      }
      if (!deniedPermissions.isEmpty()) {
        mListener.denied(deniedPermissions);
      } else {
        mListener.granted();
      }
    }
  }

  private void initPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Both granted and denied lead to nextActivity, so a refusal does not block the splash.
      // Below M, permissions are granted at install time and the request is skipped.
      requestRuntimePermissions(PERMISSIONS_STORAGE, new PermissionListener() {
        @Override
        public void granted() {
          Log.e("test2", "权限通过");
          nextActivity();
          isReq = true;
        }

        @Override
        public void denied(List<String> deniedPermissionList) {
          Log.e("test", "权限申请未通过");
          nextActivity();
          isReq = true;
        }
      });
    } else {
      nextActivity();
      isReq = true;
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back doesn't reach the default Activity handling, because super is not called for it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * A wider list than ZalviTroManager's. That class's init and login check only READ_PHONE_STATE
   * and WRITE_EXTERNAL_STORAGE.
   */
  private static String[] PERMISSIONS_STORAGE = {
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.READ_CONTACTS,
      Manifest.permission.WRITE_CONTACTS,
      Manifest.permission.SYSTEM_ALERT_WINDOW
  };

  /**
   * Null until the AppIdsUpdater callback stores the ids.
   */
  private static String oaid;

  private AppIdsUpdater appIdsUpdater = new AppIdsUpdater() {
    @Override
    public void OnIdsAvalid(String ids) {
      oaid = ids;
    }
  };

  public static String getOaid() {
    return oaid;
  }
}
