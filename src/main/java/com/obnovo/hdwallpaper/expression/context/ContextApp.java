/*
 * Gives expressions the app's version name and version code as fixed values, read once at
 * construction.
 */
package com.obnovo.hdwallpaper.expression.context;

import android.content.Context;

import com.obnovo.commons.utils.PackageUtils;

import org.apache.commons.jexl2.MapContext;

public final class ContextApp extends MapContext {
    public ContextApp(Context context) {
        set("version", PackageUtils.getVersionName(context));
        set("versionCode", PackageUtils.getVersionCode(context));
    }
}
