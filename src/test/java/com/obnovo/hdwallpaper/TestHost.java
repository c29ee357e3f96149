package com.obnovo.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.volley.RequestQueue;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The device and the backend of a test: the replacement server on a free port, the app's own
 * server setting pointed at it, and the app started again so that it reads that setting.
 */
public final class TestHost {

    public static int port;

    private TestHost() {
    }

    /** Starts the server, writes the setting and runs the application's start again; returns the app. */
    public static Application start() throws IOException {
        port = server.Server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // A device with a SIM: the country comes from it, not from an IP lookup.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
        PreferencesManager.getInstance().setCurrentServerUrl(app, "http://127.0.0.1:" + port + "/api");
        PreferencesManager.getInstance().setCurrentMsgServerUrl(app, "http://127.0.0.1:" + port + "/msg");
        app.onCreate();
        idle();
        return app;
    }

    /** Stops the server and signs out, so that the next test starts on a fresh device. */
    public static void stop() {
        server.Server.stop();
        UserManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Signs in as the sign-in screens leave it: the server's answer to a provider token of its
     * seed (e.g. "facebook-oauth2", "joon-facebook-token"), its access token and user kept by
     * UserManager. Returns the user.
     */
    public static User signIn(String provider, String providerToken) throws Exception {
        final AtomicReference<User> answer = new AtomicReference<>();
        Requests.requestByPostGuest(UrlFactory.loginSocialAuthUrl(), ParamFactory.paramsForLogin(provider, providerToken, false),
                User.class, answer::set, null);
        waitFor(() -> answer.get() != null);
        User user = answer.get();
        UserManager.getInstance().setToken(user.getAccessToken()).setUser(user).persist(RuntimeEnvironment.getApplication());
        return user;
    }

    /** Runs what the main looper has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until every request the app has queued is answered and delivered. */
    public static void waitForRequests() throws Exception {
        Field queue = RequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        final Set<?> requests = (Set<?>) current.get(queue.get(RequestManager.getInstance()));
        waitFor(() -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** Runs the main looper until the condition holds (answers arrive from Volley's threads), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
