/*
 * Lets expressions ask whether a package is installed, as in apps.isInstalled(name), while holding
 * the Android context only weakly.
 */
package com.obnovo.hdwallpaper.expression.context;

import android.content.Context;

import com.obnovo.commons.utils.PackageUtils;

import java.lang.ref.WeakReference;

public final class ContextApps {
    private final WeakReference<Context> m_weakContext;

    public ContextApps(Context context) {
        m_weakContext = new WeakReference<>(context);
    }

    public boolean isInstalled(String packageName) {
        Context context = m_weakContext.get();
        // Once the context has been garbage-collected, every query answers false.
        if (context != null) {
            return PackageUtils.isPackageInstalled(context, packageName);
        }

        return false;
    }
}
