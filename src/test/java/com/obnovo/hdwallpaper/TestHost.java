package com.obnovo.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.support.v4.util.SparseArrayCompat;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.android.internal.view.BaseSurfaceHolder;
import com.android.volley.RequestQueue;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.request.volley.RequestManager;
import com.obnovo.hdwallpaper.activity.MainActivity;
import com.obnovo.hdwallpaper.ads.AdCheckManager;
import com.obnovo.hdwallpaper.imagewarehouse.ImageWarehouse;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.manager.GalleryLikesManager;
import com.obnovo.hdwallpaper.spirit.manager.LikesManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.system.ImageRedirectionManager;
import com.obnovo.hdwallpaper.system.BlockManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.telly.groundy.GroundyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The device and the backend of a test: the replacement server on a free port, the app's own
 * server setting pointed at it, and the app started again so that it reads that setting.
 */
public final class TestHost {

    public static int port;

    private TestHost() {
    }

    /**
     * A new process: Robolectric gives every test a new application but keeps the classes loaded,
     * so the preferences the app cached for an earlier test's application are dropped.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        Field preferences = PreferencesManager.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(PreferencesManager.getInstance(), null);
        // and so are the last taps of each kind: each test's clock starts again.
        ((SparseArrayCompat<?>) ReflectionHelpers.getStaticField(PreventDoubleTap.class, "lastTapTimes")).clear();
        // and the screens that listened to the signed-in user,
        ((List<?>) ReflectionHelpers.getField(UserManager.getInstance(), "listeners")).clear();
        // and the likes that the last test's account left in memory, with its syncs.
        GalleryLikesManager.getInstance().stopTimer();
        renew(GalleryLikesManager.getInstance());
        renew(LikesManager.getInstance());
        // and the follows, blocks and ad-free check whose syncs the test's end cut off, still loading.
        renew(FollowManager.getInstance());
        renew(BlockManager.getInstance());
        renew(AdCheckManager.getInstance());
        // and the image hosts it checked.
        renew(ImageRedirectionManager.getInstance());
        // and the device's pictures that the image warehouse found.
        renew(ImageWarehouse.getInstance());
    }

    /**
     * A singleton as a new process has it: each field takes its value in a newly constructed
     * instance, but for the instance's own listeners, which stay bound to the singleton.
     */
    private static void renew(Object singleton) throws ReflectiveOperationException {
        Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field field : singleton.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = field.get(fresh);
            if (!Modifier.isStatic(field.getModifiers())
                    && (value == null || value.getClass().getEnclosingClass() != singleton.getClass())) {
                field.set(singleton, value);
            }
        }
    }

    /** Starts the server, writes the setting and runs the application's start again; returns the app. */
    public static Application start() throws Exception {
        freshProcess();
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

    /** Opens the link in the main activity and taps the view of this id once it shows. Returns the activity. */
    public static MainActivity openAndTap(String link, int id) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().visible().get();
        waitFor(() -> {
            // A second on: the app takes a tap only a second after the last one of its kind.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View view = activity.findViewById(id);
            return view != null && view.isShown() && view.performClick();
        });
        idle();
        return activity;
    }

    /** A finger on the view at (x, y) of its own, through the window as the screen delivers it. */
    public static void touch(Activity activity, View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    /** Runs the task that the download dialog queued in GroundyService, as the system does. */
    public static void runDownload() {
        Intent task;
        do {
            task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!task.getComponent().getClassName().equals(GroundyService.class.getName()));
        Robolectric.buildService(GroundyService.class, task).create().startCommand(0, 1);
    }

    /** The next activity the app starts with this action or of this class, past others (such as a guest's sign-in guide). */
    public static Intent nextStarted(Activity activity, String actionOrClass) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            started.set(intent);
            return intent != null && (actionOrClass.equals(intent.getAction())
                    || intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName()));
        });
        return started.get();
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

    /**
     * The system's wallpaper manager: binds the service, attaches an engine to a wallpaper window
     * (as the picker's preview or as the wallpaper) and shows it. Returns the system's handle of
     * the engine; engine(handle) gives the app's engine.
     */
    public static IWallpaperEngine showWallpaper(Class<? extends WallpaperService> serviceClass, boolean preview) throws RemoteException {
        // Robolectric's windows then get surfaces that can be drawn on.
        ShadowView.setUseRealDrawTraversals(true);
        WallpaperService service = Robolectric.setupService(serviceClass);
        IWallpaperService binder = IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
        final IWallpaperEngine[] attached = new IWallpaperEngine[1];
        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        binder.attach(new IWallpaperConnection.Stub() {
            @Override
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                attached[0] = engine;
            }

            @Override
            public void engineShown(IWallpaperEngine engine) {
            }

            @Override
            public ParcelFileDescriptor setWallpaper(String name) {
                return null;
            }

            @Override
            public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
            }

            @Override
            public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
            }
        }, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, metrics.widthPixels, metrics.heightPixels,
                new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        idle();
        attached[0].setVisibility(true);
        idle();
        return attached[0];
    }

    public static WallpaperService.Engine engine(IWallpaperEngine handle) {
        return ReflectionHelpers.getField(handle, "mEngine");
    }

    /** The screen behind wallpaper windows: what an engine draws on its surface lands in one bitmap. */
    @Implements(BaseSurfaceHolder.class)
    public static class Screen {
        public static Bitmap pixels;

        @RealObject
        private BaseSurfaceHolder holder;

        @Implementation
        protected Canvas lockCanvas() {
            Rect frame = holder.getSurfaceFrame();
            if (pixels == null || pixels.getWidth() != frame.width() || pixels.getHeight() != frame.height()) {
                pixels = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(pixels);
        }

        @Implementation
        protected Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    /** A display that is on (Robolectric's displays report no committed state, so wallpapers never show). */
    @Implements(Display.class)
    public static class ScreenOn extends ShadowDisplay {
        @Implementation
        protected int getCommittedState() {
            return Display.STATE_ON;
        }
    }

    /** The current wallpaper as a drawable, from the bitmap set on the wallpaper manager. */
    @Implements(WallpaperManager.class)
    public static class CurrentWallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        }
    }
}
