/*
 * Reads and writes the app's settings and account data in one private SharedPreferences file named
 * DataUtil_1, and reports whether the device language is Chinese. Each setter opens the file,
 * writes one value and commits it before returning; each getter returns the stored value or a
 * fixed default when the key is absent. Keyed methods join a caller-supplied key to a fixed
 * prefix, so separate records keep separate values in the same file. A single static flag is also
 * held in memory, outside the file.
 */
package com.alvobex.three.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Locale;

public class DataUtil {

    /**
     * @param c
     * @return true中文
     */
    public static boolean isZh(Context c) {
        // Only the language code decides the answer: zh with any country counts as Chinese, while
        // the country name is only logged.
        Locale locale = c.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getDisplayCountry();
        Log.v("language",language + country);
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }


    /**
     * @param context
     * @param key
     * @param bool    true第一次使用
     */
    public static void setFisrt(Context context, String key, boolean bool) {
        // commit() writes to disk on the calling thread before returning, so any later getter sees
        // the value; its boolean result is ignored here and in every other setter.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // The stored key is "setFisrt" plus key, e.g. key "guide" becomes setFisrtguide.
        sharedPreferences.edit().putBoolean("setFisrt" + key, bool).commit();
    }

    public static boolean getFisrt(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Defaults to true, so a key never written reads as first use until it is set to false.
        return sharedPreferences.getBoolean("setFisrt" + key, true);
    }

    /**
     * @param context
     * @param email
     */
    public static void setEmail(Context context, String email) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Passing null removes the key, after which getEmail returns its null default again.
        sharedPreferences.edit().putString("email", email).commit();
    }

    public static String getEmail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Returns null until an email has been saved, so callers must handle a missing value.
        return sharedPreferences.getString("email", null);
    }


    /**
     * @param context
     * @param phone
     */
    public static void setPhone(Context context, String phone) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Same removal rule as setEmail: a null phone deletes the entry.
        sharedPreferences.edit().putString("phone", phone).commit();
    }

    public static String getPhone(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Null until a phone number is saved.
        return sharedPreferences.getString("phone", null);
    }

    /**
     * @param context
     * @param userName
     */
    public static void setUserName(Context context, String userName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Stored under "UserName".
        sharedPreferences.edit().putString("UserName", userName).commit();
    }

    public static String getUserName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Null until a name is saved; keys are case-sensitive, so "UserName" must be spelled
        // exactly as in the setter.
        return sharedPreferences.getString("UserName", null);
    }

    /**
     * @param context
     * @param user_id
     */
    public static void setUserId(Context context, String user_id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("userId", user_id).commit();
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Null until an id is saved.
        return sharedPreferences.getString("userId", null);
    }

    /**
     * @param context
     * @param password
     */
    public static void setPassword(Context context, String password) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Stores the string as given under PassWord; getPassword returns null until it is set.
        sharedPreferences.edit().putString("PassWord", password).commit();
    }

    public static String getPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        return sharedPreferences.getString("PassWord", null);
    }

    /**
     * @param context
     * @param keySound
     */
    public static void setKeySound(Context context, boolean keySound) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("KeySound", keySound).commit();
    }

    public static boolean getKeySound(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Sound defaults to off while vibration defaults to on, so on a fresh install taps vibrate
        // but stay silent in ClickUtils.
        return sharedPreferences.getBoolean("KeySound", false);
    }

    /**
     * @param context
     * @param keyVibrate
     */
    public static void setKeyVibrate(Context context, boolean keyVibrate) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("KeyVibrate", keyVibrate).commit();
    }

    public static boolean getKeyVibrate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Default true, paired with the false default for sound above.
        return sharedPreferences.getBoolean("KeyVibrate", true);
    }

    /**
     * @param context
     * @param dev
     */
    public static void setJumpDev(Context context, String dev) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("setJumpDev", dev).commit();
    }

    public static String getJumpDev(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Null until a value is saved under setJumpDev.
        return sharedPreferences.getString("setJumpDev", null);
    }


    /**
     * @param context
     * @param key
     * @param i       速度
     */
    public static void setSpeed(Context context, String key, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Stored as "setSpeed" plus key, so each key holds its own speed.
        sharedPreferences.edit().putInt("setSpeed" + key, i).commit();
    }

    public static int getSpeed(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Any key never set reads as speed 100.
        return sharedPreferences.getInt("setSpeed" + key, 100);
    }

    /**
     * @param context
     * @param key
     * @param i       图片数
     */
    public static void setDelayPicNum(Context context, String key, int i) {
        // Together with setDelayStopTime, setDelayTime and setDelayBack this holds one set of
        // delay parameters per key; each uses its own prefix, so the same key never collides
        // across them.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("setDelayPicNum" + key, i).commit();
    }

    public static int getDelayPicNum(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Defaults to one picture for an unset key.
        return sharedPreferences.getInt("setDelayPicNum" + key, 1);
    }

    /**
     * @param context
     * @param key
     * @param i       停留时间
     */
    public static void setDelayStopTime(Context context, String key, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("setDelayStopTime" + key, i).commit();
    }

    public static int getDelayStopTime(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Defaults to 10 for an unset key.
        return sharedPreferences.getInt("setDelayStopTime" + key, 10);
    }

    /**
     * @param context
     * @param key
     * @param i       间隔时间
     */
    public static void setDelayTime(Context context, String key, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("setDelayTime" + key, i).commit();
    }

    public static int getDelayTime(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Defaults to 2 for an unset key.
        return sharedPreferences.getInt("setDelayTime" + key, 2);
    }

    /**
     * @param context
     * @param key
     * @param bool    前进后退
     */
    public static void setDelayBack(Context context, String key, boolean bool) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("setDelayBack" + key, bool).commit();
    }

    public static boolean getDelayBack(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Defaults to true for an unset key.
        return sharedPreferences.getBoolean("setDelayBack" + key, true);
    }


    /**
     * @param context
     * @param key
     * @param i       横向图片数
     */
    public static void set360PicNumH(Context context, String key, int i) {
        // The 360 settings mirror the delay ones with their own prefixes; e.g. key "a" gives
        // separate entries set360PicNumHa and set360PicNumVa.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("set360PicNumH" + key, i).commit();
    }

    public static int get360PicNumH(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Horizontal count defaults to 2, as does the vertical count below.
        return sharedPreferences.getInt("set360PicNumH" + key, 2);
    }

    /**
     * @param context
     * @param key
     * @param i       纵向图片数
     */
    public static void set360PicNumV(Context context, String key, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("set360PicNumV" + key, i).commit();
    }

    public static int get360PicNumV(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("set360PicNumV" + key, 2);
    }

    /**
     * @param context
     * @param key
     * @param i       停留时间
     */
    public static void set360StopTime(Context context, String key, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("set360StopTime" + key, i).commit();
    }

    public static int get360StopTime(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Defaults to 10, matching getDelayStopTime.
        return sharedPreferences.getInt("set360StopTime" + key, 10);
    }

    /**
     * @param context
     * @param key
     * @param i       间隔时间
     */
    public static void set360DelayTime(Context context, String key, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("set360DelayTime" + key, i).commit();
    }

    public static int get360DelayTime(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Defaults to 2, matching getDelayTime.
        return sharedPreferences.getInt("set360DelayTime" + key, 2);
    }

    /**
     * @param context
     * @param key
     * @param i       横向方向
     */
    public static void set360DirecA(Context context, String key, String i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Directions are stored as strings rather than ints.
        sharedPreferences.edit().putString("set360DirecA" + key, i).commit();
    }

    public static String get360DirecA(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Null when unset, so callers must handle a missing direction; getDirecB behaves the same.
        return sharedPreferences.getString("set360DirecA" + key, null);
    }

    /**
     * @param context
     * @param key
     * @param i       纵向方向
     */
    public static void set360DirecB(Context context, String key, String i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("set360DirecB" + key, i).commit();
    }

    public static String get360DirecB(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        return sharedPreferences.getString("set360DirecB" + key, null);
    }

    /**
     * @param context
     * @param key
     * @param i       自动运行次数
     */
    public static void setAutoLoopNum(Context context, String key, String i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // The loop count is stored as text, so callers parse it themselves.
        sharedPreferences.edit().putString("setAutoLoopNum" + key, i).commit();
    }

    public static String getAutoLoopNum(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // The default is the string "0", not null, so an unset count still parses as zero.
        return sharedPreferences.getString("setAutoLoopNum" + key, "0");
    }

    /**
     * @param context
     * @param bool    true第一次使用
     */
    public static void setFisrtTip(Context context, boolean bool) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // A single global flag, unlike setFisrt, which keeps one value per key.
        sharedPreferences.edit().putBoolean("setFisrtTip", bool).commit();
    }

    public static boolean getFisrtTip(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Defaults to true until something stores false.
        return sharedPreferences.getBoolean("setFisrtTip", true);
    }

    /**
     * @param context
     * @param bool    true有权限
     */
    public static void setPermission(Context context, boolean bool) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("setPermission", bool).commit();
    }

    public static boolean getPermission(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Defaults to false; it reports only what the app last stored, not the system's current
        // permission state.
        return sharedPreferences.getBoolean("setPermission", false);
    }

    /**
     * @param context
     * @param setFileNote
     */
    public static void setFileNote(Context context, String setFileNote) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("setFileNote", setFileNote).commit();
    }

    public static String getFileNote(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // Defaults to the empty string rather than null, unlike most of the other string getters.
        return sharedPreferences.getString("setFileNote", "");
    }

    /**
     * @param context
     * @param xspeed
     */
    public static void setXspeed(Context context, int xspeed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        // A global speed, not keyed; getXspeed and getYspeed both default to 100, like getSpeed.
        sharedPreferences.edit().putInt("xspeed", xspeed).commit();
    }

    public static int getXspeed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("xspeed", 100);
    }

    /**
     * @param context
     * @param yspeed
     */
    public static void setYspeed(Context context, int yspeed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("yspeed", yspeed).commit();
    }

    public static int getYspeed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("yspeed", 100);
    }


    /*** 设备15D或者G*/
    public static boolean isDevType15D = false;


}
