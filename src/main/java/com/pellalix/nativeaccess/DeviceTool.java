/*
 * Collects device identifiers and tracks battery charge as static state tied to the app's main
 * activity. Loading the class runs Initialize with the activity from MainActivity.Get(), which
 * registers a battery receiver that keeps batteryLevel current for getBatteryLevel. The identifier
 * getters try telephony values first. When those are empty or a call throws, they fall back to a
 * UUID built from build fields and the secure Android ID. getUUID can also fall through to the
 * Wi-Fi MAC address. set_insetLeft and get_insetLeft only hold one prefixed string.
 */
package com.pellalix.nativeaccess;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pellalix.MainActivity;

import java.util.UUID;

public final class DeviceTool
{
    /**
     * Percentage written by the battery receiver; it stays 0 until the first broadcast arrives
     * with a valid level and scale.
     */
    private static int batteryLevel;
    /**
     * Assigned before registration, so once it is set, later Initialize calls skip registering
     * another receiver.
     */
    private static BroadcastReceiver batteryReceiver;

    private static String _insetLeft = "";

    public static void set_insetLeft(int value)
    {
        // Stores the value behind a fixed text prefix, for example 12 becomes "insetTop_12".
        _insetLeft = "insetTop_"+value;
    }

    public static String get_insetLeft() {
        return _insetLeft;
    }

    static {
        // Runs once, when the class is first used, so MainActivity.Get() should already return the
        // activity by then; otherwise the failure is only printed by Initialize.
        Activity activity = MainActivity.Get();
        Initialize(activity);
    }
    /**
     * Returns the same string for the same device id, SIM serial and Android ID, because it hashes
     * them instead of generating a random UUID.
     */
    public static String getUniqueID()
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) MainActivity.Get().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = tm.getDeviceId();
            String tmSerial = tm.getSimSerialNumber();
            String androidId = Settings.Secure.getString(MainActivity.Get().getContentResolver(), Settings.Secure.ANDROID_ID);
            // Both telephony values must be non-empty; otherwise the permission-free UUID is used,
            // as it is when any call here throws, such as without phone permission.
            if (tmDevice != null && !tmDevice.equals("") && tmSerial != null && !tmSerial.equals("") )
            {
                // The mask keeps the serial hash in the low 32 bits; without it a negative hash
                // such as -1 would sign-extend and overwrite the device hash in the high half.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
                Log.e("DeviceTool UUID",deviceUuid.toString());
                return deviceUuid.toString();
            }else {
                return getUUIDNoPer();
            }
        }
        catch (Exception e)
        {
            return getUUIDNoPer();
        }
    }
    /**
     * Never returns null: it tries the slot-0 IMEI, then the older device id, and turns a missing
     * value into "".
     */
    public static String getIMEI(Context context){
        String myimei = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            myimei = tm.getImei(0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if(myimei==null||myimei.equals("")){
            try {
                myimei=tm.getDeviceId();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if(myimei==null)
            myimei = "";
        Log.e("DeviceTool IMEI", myimei);
        return myimei;
    }

    /**
     * Tries the IMEI first, then the permission-free UUID, then the Wi-Fi MAC; any exception falls
     * back to the permission-free UUID.
     */
    public static String getUUID(){
        try {
            Context context = MainActivity.Get().getBaseContext();
            String imei = getIMEI(context);
            if(!imei.equals(""))
                return imei;
            imei = getUUIDNoPer();
            if(!imei.equals(""))
                return imei;
            imei = getOldMac(context);
            Log.e("DeviceTool 获取Mac", imei);
            return imei;
        } catch (Exception e) {
            Log.e("DeviceTool 获取失败","");
            return getUUIDNoPer();
        }
    }
    /**
     * Same order as getUUID(), but reads the context from the given activity; null falls back to
     * MainActivity.Get().
     */
    public static String getUUID(Activity act){
        if(act == null)
            act = MainActivity.Get();
        Context context = act.getBaseContext();
        try {
            String imei = getIMEI(context);
            if(!imei.equals(""))
                return imei;
            imei = getUUIDNoPer();
            if(!imei.equals(""))
                return imei;
            imei = getOldMac(context);
            Log.e("DeviceTool 获取Mac", imei);
            return imei;
        } catch (Exception e) {
            Log.e("DeviceTool 获取失败","");
            return getUUIDNoPer();
        }
    }
    private static String getUUIDNoPer()
    {
        String serial = null;
        // A fixed prefix followed by thirteen digits, each the length of one Build field modulo
        // 10, so a 7-character MODEL contributes "7".
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        try
        {
            serial = Settings.Secure.getString(MainActivity.Get().getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.e("DeviceTool 获取无权限serial:",serial);

        }
        catch (Exception e)
        {
            // With this constant in place of the Android ID, the UUID then depends only on the
            // build digits.
            serial = "serial";
        }
        // Both halves are int hashes widened to 64 bits, so the same build fields and Android ID
        // always yield the same UUID string.
        UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
        Log.e("DeviceTool 获取无权限UUID",deviceUuid.toString());
        return deviceUuid.toString();
    }
    /**
     * Returns "" when the Wi-Fi service or its connection info cannot be read.
     */
    private static String getOldMac(Context context) {
        String mac="";
        try
        {
            WifiManager wifi =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info=wifi.getConnectionInfo();
            mac=info.getMacAddress();
        }
        catch (Exception ex){}
        return mac;
    }
    public static int getBatteryLevel()  {
        return batteryLevel;
    }

    /**
     * Safe to call more than once, because the null check keeps to one receiver; any exception is
     * printed, not rethrown.
     */
    public static void Initialize(Activity activity)
    {
        try
        {
            if (DeviceTool.batteryReceiver == null)
            {
                DeviceTool.batteryReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        if (level >= 0 && scale > 0)
                            batteryLevel = (level * 100) / scale;
                    }
                };
                activity.registerReceiver(DeviceTool.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
