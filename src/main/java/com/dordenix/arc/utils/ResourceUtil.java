/*
 * Looks up Android resource IDs and strings by name at run time, resolving each name in the
 * package of a Context stored once through init. Each typed getter passes a fixed type, such as
 * layout or drawable, to getResId, which returns 0 when no resource matches.
 */
package com.dordenix.arc.utils;

import android.content.Context;

/**
 * 资源获取工具类
 */
public class ResourceUtil {
    /**
     * Set only by init. It is null until init runs, so any getter called first throws
     * NullPointerException.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static String getResString(String name) {
        return mContext.getResources().getString(getResId(name, "string"));
    }

    public static int getResId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public static int getResViewId(String name){
        return getResId(name,"id");
    }

    public static int getResLayoutId(String name){
        return  getResId(name,"layout");
    }

    public static int getResAnimatorId(String name){
        return  getResId(name,"animator");
    }

    public static int getResDrawableId(String name){
        return  getResId(name,"drawable");
    }

    public static int getResDimenId(String name){
        return  getResId(name,"dimen");
    }
    public static int getResStyleId(String name){
        return getResId(name,"style");
    }
    public static int getResColorId(String name){
        return getResId(name,"color");
    }
    public static int getResAttrsId(String name){
        return getResId(name,"attr");
    }



}
