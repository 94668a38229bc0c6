package com.daldario.calculator.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads facts about the installed app package.
 */
public class AppInfo {

    /**
     * The versionCode of the installed package, or 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
