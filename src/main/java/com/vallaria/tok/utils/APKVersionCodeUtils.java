/*
 * Reads this app's version code and name from the package manager, returning 0 or an empty string
 * if the package cannot be found.
 */
package com.vallaria.tok.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/// 读取本应用的版本号和版本名
public class APKVersionCodeUtils {

    public static int getVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            // versionCode is the int field, which newer Android versions deprecate in favour of
            // the long version code.
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
