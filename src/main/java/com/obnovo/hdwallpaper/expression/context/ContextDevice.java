/*
 * Exposes device data to expressions as a variable map. Brand, model, OS version, SDK level,
 * language and the tablet and emulator flags are captured once in the constructor. Orientation,
 * real screen size, a random number and the country are computed on each lookup.
 */
package com.obnovo.hdwallpaper.expression.context;

import android.content.Context;
import android.os.Build;

import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;

import java.lang.ref.WeakReference;

import org.apache.commons.jexl2.MapContext;

public final class ContextDevice extends MapContext {
    private final WeakReference<Context> m_weakContext;

    public ContextDevice(Context context) {
        m_weakContext = new WeakReference<>(context);

        set("platform", "android");
        set("brand", Build.BRAND);
        set("model", Build.MODEL);
        set("version", Build.VERSION.RELEASE);
        set("versionCode", Build.VERSION.SDK_INT);
        set("language", ContextManager.getInstance().getLanguage());
        set("isTablet", DeviceUtils.isTablet(context));
        set("isEmulator", DeviceUtils.isEmulator());
    }

    @Override
    public Object get(String name) {
        // The dynamic keys need the context; after it is collected they fall through to the map,
        // which holds no entry for them.
        Context context = m_weakContext.get();
        if (context != null) {
            switch (name) {
                case "isLandscape":
                    return DeviceUtils.isLandscape(context);
                case "screenWidth":
                    return DisplayManager.getInstance().getRealSize(context).x;
                case "screenHeight":
                    return DisplayManager.getInstance().getRealSize(context).y;
                case "rand":
                    // A fresh integer from 0 to 999 on every read.
                    return (int)(Math.random() * 1000d);
                case "country":
                    return ContextManager.getInstance().getCountryCode();
            }
        }

        return super.get(name);
    }
}
