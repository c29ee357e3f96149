/*
 * Process-wide setup: keeps weak references to the base context and to the most recently created
 * or resumed activity, then on create runs a fixed sequence of singleton, SDK, database and
 * notification-channel initializations and starts the cover service when the cover preference is
 * set. onTerminate resets the popup and banner managers and destroys reward video ads.
 * getAppContext returns null before attachBaseContext has run or after the referenced context has
 * been collected.
 */
package com.obnovo.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.obnovo.commons.Log;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.hdwallpaper.ads.AdCheckManager;
import com.obnovo.hdwallpaper.ads.AdRewardVideoAdMob;
import com.obnovo.hdwallpaper.coverslider.db.CoverDBHelper;
import com.obnovo.hdwallpaper.coverslider.receiver.CoverReceiver;
import com.obnovo.hdwallpaper.coverslider.service.CoverService;
import com.obnovo.hdwallpaper.expression.ExpressionManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.db.DBHelper;
import com.obnovo.hdwallpaper.spirit.manager.ContextManager;
import com.obnovo.hdwallpaper.spirit.manager.GalleryLikesManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.AppLogger;
import com.obnovo.hdwallpaper.system.FLManagerCompatUtils;
import com.obnovo.hdwallpaper.system.NotiChannelManager;
import com.obnovo.hdwallpaper.system.OGQTextMergeHelper;
import com.obnovo.hdwallpaper.system.PopupManager;
import com.obnovo.hdwallpaper.system.SimpleActivityLifecycleCallbacks;
import com.obnovo.hdwallpaper.system.SplashManager;
import com.obnovo.hdwallpaper.system.TopBannerManager;

import java.lang.ref.WeakReference;

public final class Application extends MultiDexApplication {

    public static Context getAppContext() {
        return appContextRef == null ? null : appContextRef.get();
    }

    /**
     * Each call replaces the reference, so it always points at the latest activity reported by the
     * lifecycle callbacks.
     */
    private static void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
    }

    private static void setAppContext(Context context) {
        appContextRef = new WeakReference<>(context);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored before onCreate, so getAppContext already works for code run from initialize.
        setAppContext(base);

        // Both creation and resume update the current activity, so the reference follows whichever
        // activity came to the front last.
        registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setCurrentActivity(activity);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        releaseResources();
    }

    private void initialize() {
        // Saved server settings are restored first, ahead of every other initialization step
        // below.
        UrlFactory.restoreSavedServers(this);

        // Start of the timing window reported by the debug log at the end of initialize.
        long startTime = System.currentTimeMillis();

        AppLogger.getInstance().init(this);

        RequestManager.getInstance().init(this);

        ContextManager.getInstance().init(this);
        ExpressionManager.getInstance().registerContexts(this);

        FacebookSdk.sdkInitialize(this);

        UserManager.getInstance().init(this);
        FLManagerCompatUtils.load(this);
        GalleryLikesManager.getInstance().init(this);
        AdCheckManager.getInstance().setContext(this);

        PopupManager.getInstance().initialize(this);
        TopBannerManager.getInstance().ensureLoaded(this);

        NotiChannelManager.getInstance().createChannels(this);

        OGQTextMergeHelper.updateTextActivityEnabled(this);

        SplashManager.getInstance().init(this);

        CoverDBHelper.getInstance();
        CoverDBHelper.initialize(this);
        DBHelper.init(this);
        // From Android O on, starting a service from the background requires
        // startForegroundService, and the service must then call startForeground itself; older
        // versions use a plain startService.
        if (PreferencesManager.getInstance().isUseCover(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, CoverService.class));
            } else {
                startService(new Intent(this, CoverService.class));
            }
            CoverReceiver.scheduleCoverUpdate(this, true, true);
        }

        // The upload license guide flag is set to false on every process start.
        PreferencesManager.getInstance().setShowUploadLicenseGuide(this, false);

        Log.debug("=================================================");
        // The %-4d pattern left-aligns the elapsed milliseconds in a four-character field, so 85
        // ms prints as "85  ".
        Log.debug("[Application] === Initialization Time: %-4dms ===", System.currentTimeMillis() - startTime);
        Log.debug("=================================================");
    }

    /**
     * Called from onTerminate, which the platform invokes only in emulated process environments,
     * not on production devices.
     */
    private void releaseResources() {
        PopupManager.getInstance().reset();
        TopBannerManager.getInstance().reset();
        AdRewardVideoAdMob.getInstance().destroyAds(this);
    }

    /**
     * Weak references keep these static fields from holding the context or a finished activity in
     * memory.
     */
    private static WeakReference<Context> appContextRef;
    private static WeakReference<Activity> currentActivityRef;
}
