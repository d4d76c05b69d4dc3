/*
 * Static helpers that read a system property by reflection, check whether the current user is the
 * system user, and read the Bluetooth earphone support flag from a property.
 */
package com.huawei.imedia.sws.util;

import android.content.Context;
import android.os.UserManager;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.SWSLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Utility {
    private static final String CLASS_NAME_SYSTEMPROPERTIES = "android.os.SystemProperties";
    private static final String METHOD_NAME_SYSTEMPROPERTIES_GET = "get";
    private static final String DEFAULT_VALUE = "";

    public static String getSystemProperty(String propName) {
        String value = DEFAULT_VALUE;

        Class<?> cs = null;
        try {
            // SystemProperties is reached by reflection; every failed step logs and returns the
            // empty default.
            cs = Class.forName(CLASS_NAME_SYSTEMPROPERTIES);
        } catch (ClassNotFoundException e) {
            SWSLog.e("android.os.SystemProperties not found!");
            return value;
        }

        Method getMethod = null;
        try {
            getMethod = cs.getMethod(METHOD_NAME_SYSTEMPROPERTIES_GET, String.class, String.class);
        } catch (NoSuchMethodException e) {
            SWSLog.e("get not found!");
            return DEFAULT_VALUE;
        }

        try {
            // get(String, String) is static, so the receiver argument is ignored; a missing
            // property yields the empty default passed here.
            value = getMethod.invoke(cs, propName, DEFAULT_VALUE).toString();
        } catch (IllegalAccessException e) {
            SWSLog.e("Method Get illegal access!");
        } catch (IllegalArgumentException e) {
            SWSLog.e("arguments error!");
        } catch (InvocationTargetException e) {
            SWSLog.e("Method Get invoke target failed!");
        }

        return value;
    }

    public static boolean isSystemUser(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        boolean isSystemUser;

        if (userManager != null) {
            isSystemUser = userManager.isSystemUser();
        } else {
            SWSLog.e("userManager is null!");
            // A missing user manager counts as not being the system user.
            return false;
        }

        return isSystemUser;
    }

    public static boolean isSupportBtEarphone() {
        String isSupportBtEarphone = getSystemProperty(GlobalVal.PROP_SWS_BTEARPHONE);
        // Boolean.valueOf is true only for "true" in any letter case; an empty or missing property
        // gives false.
        return Boolean.valueOf(isSupportBtEarphone);
    }
}
