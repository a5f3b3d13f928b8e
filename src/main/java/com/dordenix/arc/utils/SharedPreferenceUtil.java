/*
 * Reads and writes single typed values in a named private SharedPreferences file, one key per
 * call. Each call fetches the file by spName from the given Context, so the methods keep no state
 * of their own. Getters without a default fall back to an empty string, 0, 0f, 0L or false. Savers
 * write through commit, which stores the value to disk before returning.
 */
package com.dordenix.arc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp操作
 */
public class SharedPreferenceUtil {
    /**
     * 读取sp的string值
     */
    public static String getStringParam(Context context, String spName, String key) {
        // 默认值, 当没有找到key对应的值时返回
        String value = "";
        // A null context throws NullPointerException inside this block. The exception is caught,
        // so the caller gets the empty string instead. The overload that takes a default has no
        // such guard.
        try {
            SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            value = pres.getString(key, value);
        } catch (NullPointerException e) {
            value = "";
        }
        return value;
    }

    public static String getStringParam(Context context, String spName, String key, String defaultValue) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return pres.getString(key, defaultValue);
    }

    /**
     * 保存sp的string值
     */
    public static void saveStringParam(Context context, String spName, String key, String configValue) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = pres.edit();// 实例化编辑器
        mEdit.putString(key, configValue);
        // commit blocks the calling thread until the write reaches disk. Its boolean success
        // result is not read here.
        mEdit.commit();
    }

    /**
     * 保存Long值
     */
    public static void saveLongParam(Context context, String spName, String key, Long configValue) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = pres.edit();// 实例化编辑器
        // configValue is unboxed for putLong, so a null Long throws NullPointerException.
        mEdit.putLong(key, configValue);
        mEdit.commit();
    }

    /**
     * 保存Float值
     */
    public static void saveFloatParam(Context context, String spName, String key, Float configValue) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = pres.edit();// 实例化编辑器
        // As with saveLongParam, a null Float fails when it is unboxed for putFloat.
        mEdit.putFloat(key, configValue);
        mEdit.commit();
    }

    /**
     * 读取Float值
     */
    public static Float getFloatParam(Context context, String spName, String key) {
        Float value = 0f;
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // If the key holds a value of another type, getFloat throws ClassCastException instead of
        // returning the default.
        value = pres.getFloat(key, value);
        return value;
    }

    public static Float getFloatParam(Context context, String spName, String key, Float def) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return pres.getFloat(key, def);
    }

    /**
     * 读取Long值
     */
    public static Long getLongParam(Context context, String spName, String key) {
        Long value = 0L;
        // 默认值, 当没有找到key对应的值时返回
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // The boxed 0L default is unboxed for getLong, and the result is boxed again on return.
        value = pres.getLong(key, value);
        return value;
    }

    public static Long getLongParam(Context context, String spName, String key, Long def) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A null def is unboxed for getLong and throws NullPointerException.
        return pres.getLong(key, def);
    }

    /**
     * 读取int值
     */

    public static int getIntParam(Context context, String spName, String key) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A missing key and a stored 0 both return 0, so callers cannot tell them apart. The
        // overload with a caller-chosen default can tell them apart.
        return pres.getInt(key, 0);
    }

    public static int getIntParam(Context context, String spName, String key, int defaultValue) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return pres.getInt(key, defaultValue);
    }

    /**
     * 保存int值
     */
    public static void saveIntParam(Context context, String spName, String key, int configValue) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = pres.edit();// 实例化编辑器
        mEdit.putInt(key, configValue);
        mEdit.commit();
    }

    public static boolean getBooleanParam(Context context, String spName, String key) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return pres.getBoolean(key, false);
    }

    public static boolean getBooleanParam(Context context, String spName, String key, boolean defaultValue) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return pres.getBoolean(key, defaultValue);
    }

    public static void saveBooleanParam(Context context, String spName, String key, boolean value) {
        SharedPreferences pres = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = pres.edit();// 实例化编辑器
        mEdit.putBoolean(key, value);
        mEdit.commit();
    }

    /**
     * 清楚指定节点下的数据
     */
    public static void clear(Context context, String spName) {
        SharedPreferences pref = context.getSharedPreferences(
                spName, Context.MODE_APPEND);
        SharedPreferences.Editor edit = pref.edit();
        // Removes every key stored under spName. The following commit writes the empty set
        // synchronously.
        edit.clear();
        edit.commit();
    }
}
