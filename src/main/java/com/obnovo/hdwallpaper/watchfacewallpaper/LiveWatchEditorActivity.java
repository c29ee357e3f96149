/*
 * Runs an editor that unpacks a saved watch-face package and its background image into a preview
 * directory, renders the face over the background in two DeviceView layers, and hands the result
 * to Android's live wallpaper flow. Startup goes from onCreate to UnpackPreviewTask on a
 * background thread, then to handler message 3 (loadWatchFace), then to message 0 (paintPreview),
 * which re-posts itself every 100 ms until paused, applied or closed. Applying saves preview
 * matrices and sizes and opens either this app's preview screen or the system live wallpaper
 * screen. On a result, SaveWallpaperSettingsTask moves the preview files into the live wallpaper
 * directory and saves final settings before finishWithResult. Broadcast receivers feed battery and
 * connectivity state into the shared InstantData singleton, and back, failures and completion all
 * end in closeActivity, which stops the handler, deletes the preview directory and releases
 * bitmaps.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obnovo.commons.DisplayManager;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.gcm.BusActivityEvent;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.system.ImageIdRestore;
import com.obnovo.hdwallpaper.system.Moho;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.view.DeviceView;
import com.obnovo.hdwallpaper.view.RoundImage;

import dd.watchmaster.common.ContextProvider;
import dd.watchmaster.common.watchface.ClockWidgetPainter;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.InstantData;
import dd.watchmaster.common.watchface.watchdata.WatchData;
import dd.watchmaster.common.weather.WeatherInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Started for a result with request 102 by launch. It reports its end by posting a
 * BusActivityEvent on RxBus from closeActivity, and it also sets RESULT_OK when a save succeeds.
 */
public class LiveWatchEditorActivity extends AppCompatActivity {

    /**
     * Holds the ButterKnife binding made in onCreate; closeActivity unbinds it and sets it to
     * null, so a second close skips the unbind.
     */
    private Unbinder unbinder;

    @BindView(R.id.progress_view) View m_ProgressView;
    /**
     * Background layer. It stays non-touchable, and loadWatchFace turns on zooming with FIT_XY
     * only when a background image was decoded.
     */
    @BindView(R.id.view_device) DeviceView m_deviceView;
    /**
     * Interactive layer: initPreviewLayout makes it touchable and zoomable with a matrix scale
     * type, so the user can move and size the face. Its matrix is read back in applyLiveWallpaper
     * and saveWallpaperData.
     */
    @BindView(R.id.view_device_watchface) DeviceView m_deviceViewWatchFace;
    @BindView(R.id.view_background) ImageView m_BGImageView;
    @BindView(R.id.preview) ImageView m_Preview;
    @BindView(R.id.button_refresh) ImageView m_buttonRefresh;
    @BindView(R.id.button_weather) ImageView m_buttonWeather;

    /**
     * Parcelable read from the KEY_BACKGROUND extra that launch puts on the intent;
     * finishWithResult hands it to Moho.setCurrent.
     */
    private Background background;

    private boolean unusedFlag = false;
    private boolean ignoreReceiverEvents = false;
    private boolean batteryReceiverRegistered = false;
    private boolean locationReceiverRegistered = false;
    private boolean refreshOnProviderChange = false;
    private boolean ambientMode = false;

    private boolean roundScreen = true;
    /**
     * Set true when the save task starts, so onResume, which runs again after the wallpaper screen
     * returns, does not restart the preview loop while files are being moved.
     */
    private boolean wallpaperLoading = false;

    /**
     * Read from preferences in onCreate. When true, a missing weather API key closes the editor,
     * the location receiver is registered, connectivity changes are also received and the unit
     * button is shown.
     */
    private boolean weatherEnabled = false;
    /**
     * Unit saved with both the preview and the final settings, and applied to the shared weather
     * data before each preview render.
     */
    private boolean useCelsius = true;

    /**
     * Created in loadWatchFace once the unpacked data loads and null before that; the render loop
     * checks for null, while the apply and save paths render through it directly.
     */
    private ClockWidgetPainter watchPainter = null;
    private Custom customization = null;

    /**
     * Square render area that initDisplaySize sets to half the screen's shorter side. Every
     * renderBitmap call uses it, so the preview and the saved matrices share one bitmap size.
     */
    private Rect previewRect = new Rect();

    /**
     * Background image decoded at reduced size in loadWatchFace. While it is null, the saved
     * background matrix array keeps its initial zeros and the saved background size is zero.
     */
    private Bitmap backgroundBitmap = null;
    /**
     * Name of the background file inside the temp and preview directories. UnpackPreviewTask sets
     * it and puts it back to null when the copy fails, which makes loadWatchFace skip the
     * background.
     */
    private String backgroundImageName = null;

    private String previewImagePath = null;

    private WeatherInfo weatherInfo = null;

    /**
     * Runs UI work on the thread that built the activity: 0 paints the preview, 1 applies the
     * wallpaper, 2 finishes with a result, 3 loads the unpacked face. closeActivity sets this
     * field to null, which is why every sender checks it first.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message != null) {
                // Drops messages that arrive after finish() or once the window is gone, because
                // each handler target touches views.
                if (isActivityInvalid(LiveWatchEditorActivity.this)) {
                    return false;
                }
                switch (message.what) {
                    case 0:
                        paintPreview();
                        break;
                    case 1:
                        applyLiveWallpaper();
                        break;
                    case 2:
                        finishWithResult();
                        break;
                    case 3:
                        loadWatchFace();
                        break;
                    default:
                        break;
                }
            }
            // Returning false also lets the Handler's own handleMessage run, and that method does
            // nothing here.
            return false;
        }
    });

    /**
     * Registered on the application context from onResume and removed in onPause, so battery
     * values only update while the editor is in front.
     */
    final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (isActivityInvalid(LiveWatchEditorActivity.this)) {
                    return;
                }
                if (intent == null) {
                    return;
                }
                if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    // The phone and watch entries of InstantData both receive the phone's values,
                    // so a face that shows either battery previews the same number.
                    int status[] = getBatteryStatus(intent);
                    InstantData.getInstance().globalBatteryPhone = status[0];
                    InstantData.getInstance().globalBatteryStatusPhone = status[1];
                    InstantData.getInstance().globalBatteryWatch = status[0];
                    InstantData.getInstance().globalBatteryStatusWatch = status[1];
                } else if (intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (ignoreReceiverEvents) {
                        return;
                    }
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo != null && networkInfo.isConnected()) {
                            applyWeatherUnit(useCelsius);
                        } else {
                            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                            if (networkInfo != null && networkInfo.isConnected()) {
                                applyWeatherUnit(useCelsius);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                FirebaseCrashLog.logMessage("LiveWatchEditorActivity onReceive(ACTION_BATTERY_CHANGED) Exception");
                FirebaseCrashLog.logException(e);
            }
        }
    };

    /**
     * Registered from onCreate only when weather is enabled, and removed in closeActivity or
     * onDestroy.
     */
    final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (isActivityInvalid(LiveWatchEditorActivity.this)) {
                    return;
                }
                if (intent == null) {
                    return;
                }
                if (intent.getAction() != null && intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    if (ignoreReceiverEvents)
                        return;
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean isGPSEnabled = false;
                    boolean isNetworkEnabled = false;
                    // Each provider is queried in its own try, so a failure on one still lets the
                    // other report; a failed query counts as disabled.
                    try {
                        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception ignored) {
                        FirebaseCrashLog.logMessage("LiveWatchEditorActivity onReceive(GPS_PROVIDER) Exception");
                        FirebaseCrashLog.logException(ignored);
                    }
                    try {
                        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ignored) {
                        FirebaseCrashLog.logMessage("LiveWatchEditorActivity onReceive(NETWORK_PROVIDER) Exception");
                        FirebaseCrashLog.logException(ignored);
                    }
                    // Reapplies the unit only when the flag is set and at least one of the two
                    // providers is on; turning providers off does nothing.
                    if (refreshOnProviderChange) {
                        if (isGPSEnabled || isNetworkEnabled) {
                            applyWeatherUnit(useCelsius);
                        }
                    }
                }
            } catch (Exception e) {
                FirebaseCrashLog.logMessage("LiveWatchEditorActivity onReceive(PROVIDERS_CHANGED_ACTION) Exception");
                FirebaseCrashLog.logException(e);
            }
        }
    };

    /**
     * Saves the current layout as preview settings and stops the render loop. If this service is
     * already the live wallpaper, it opens the app's own preview screen (request 101); otherwise
     * it asks the system to show the wallpaper (request 100). onActivityResult continues from
     * either. An exception is logged and skips the remaining steps.
     */
    private void applyLiveWallpaper() {
        boolean isLiveWallpaperSet;
        try {
            // matrix
            RectF backgroundRect = new RectF();
            RectF watchRect = new RectF();
            float bgMatrix[] = new float[9];
            float watchMatrix[] = new float[9];

            // Each 3x3 matrix is flattened to nine floats in Matrix.getValues order; the
            // background array stays zero-filled when no background was decoded.
            LiveWatchFileUtils settings = new LiveWatchFileUtils();
            if (backgroundBitmap != null) {
                // computeMatrix receives the bitmap height; mapRect then gives the on-screen
                // bounding box of the drawable. For example, a 1000x1500 drawable under a plain
                // scale of 0.5 saves a width of 500 and a height of 750.
                Matrix bitmapMatrix = m_deviceView.computeMatrix(backgroundBitmap.getHeight());
                bitmapMatrix.getValues(bgMatrix);
                backgroundRect.set(0, 0, m_BGImageView.getDrawable().getIntrinsicWidth(), m_BGImageView.getDrawable().getIntrinsicHeight());
                bitmapMatrix.mapRect(backgroundRect);
            }
            {
                // A fresh bitmap is rendered only to get its height for computeMatrix; the saved
                // width and height come from the drawable currently in the preview view.
                Bitmap bitmap = watchPainter.renderBitmap(previewRect);
                final Matrix bitmapMatrix = m_deviceViewWatchFace.computeMatrix(bitmap.getHeight());
                bitmapMatrix.getValues(watchMatrix);
                watchRect.set(0, 0, getPreview().getDrawable().getIntrinsicWidth(), getPreview().getDrawable().getIntrinsicHeight());
                bitmapMatrix.mapRect(watchRect);
            }

            // true marks these as preview settings. SaveWallpaperSettingsTask saves the same
            // values with false once the wallpaper is accepted.
            settings.saveSettings(LiveWatchEditorActivity.this, true,
                    bgMatrix, watchMatrix,
                    backgroundRect.right - backgroundRect.left,
                    backgroundRect.bottom - backgroundRect.top,
                    watchRect.right - watchRect.left,
                    watchRect.bottom - watchRect.top,
                    roundScreen, ambientMode, backgroundImageName, useCelsius);

            // getWallpaperInfo returns null when the current wallpaper is a static image, which
            // counts as not set.
            WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(LiveWatchEditorActivity.this).getWallpaperInfo();
            ComponentName serviceComponent = new ComponentName(LiveWatchEditorActivity.this, LiveWatchWallPaperService.class);
            if (wallpaperInfo == null || wallpaperInfo.getComponent() == null) {
                isLiveWallpaperSet = false;
            } else {
                isLiveWallpaperSet = wallpaperInfo.getComponent().equals(serviceComponent);
            }

            // Stops the 100 ms render loop before another screen covers the editor;
            // onActivityResult restarts it if the user backs out.
            if (uiHandler != null) {
                uiHandler.removeMessages(0);
            }

            // When this service already runs, the new settings are stored as preview info with the
            // flag false, and the app's own preview screen opens with request 101.
            if (isLiveWallpaperSet) {
                PreferencesManager.getInstance().setWatchfacePreviewSetInfo(getApplicationContext(),
                        PreferencesManager.getInstance().getWatchfaceLdwFilePath(getApplicationContext()),
                        false, useCelsius);
                LiveWatchPreviewActivity.start(LiveWatchEditorActivity.this, 101);
            } else {
                // Otherwise the package path and the unit are stored as preview values before the
                // system screen opens with request 100.
                PreferencesManager.getInstance().setWatchfacePreviewLdwFileName(this,
                        PreferencesManager.getInstance().getWatchfaceLdwFilePath(this));
                PreferencesManager.getInstance().setPreviewWeatherSystem(this, useCelsius);
                Intent intent = new Intent();
                // From Jelly Bean on, the system can open the preview of one given live wallpaper
                // component; older versions only offer the general chooser, where the user must
                // pick it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    String packageName = getPackageName();
                    String className = LiveWatchWallPaperService.class.getCanonicalName();
                    FirebaseCrashLog.logMessage("LiveWatchEditorActivity ExePreviewStepSecond_PreviewLiveWallPaper p:" + packageName + "/c:" + className);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
                } else{
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                }
                startActivityForResult(intent, 100);
                overridePendingTransition (R.anim.abc_fade_in, R.anim.abc_fade_out);
            }

            if (watchPainter != null) {
                WatchData data = watchPainter.getWatchData();
                if (data != null) {
                    String category = data.getTitle();
                    AnalyticsManager.getInstance().sendLiveWatchPreview(this, category);
                }
            }
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity ExePreviewStepSecond_PreviewLiveWallPaper Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    /**
     * Runs on message 2 after a successful save. It reports analytics, records the background
     * through Moho.setCurrent with the image id restored from the intent data, sets RESULT_OK and
     * closes through onBackPressed, which calls closeActivity.
     */
    private void finishWithResult() {
        if (watchPainter != null) {
            WatchData data = watchPainter.getWatchData();
            if (data != null) {
                String category = data.getTitle();
                AnalyticsManager.getInstance().sendLiveWatchSetAsWallpaper(this, category);
            }
        }
        Moho.setCurrent("EMPTY", background, null, ImageIdRestore.getImageId(this, getIntent().getData()), 0, 4);
        setResult(RESULT_OK);
        onBackPressed();
    }

    /**
     * Marks loading first, so a resume during the save does not restart the loop; the task then
     * posts message 2 or calls closeActivity.
     */
    private void startSetLiveWallpaperTask() {
        try {
            wallpaperLoading = true;
            new SaveWallpaperSettingsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[0]);
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity ExeSetLiveWallpaper Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    /**
     * Example: a 1080x1920 display gives a 540x540 previewRect, and a 1920x1080 one gives the
     * same, because the shorter side is used.
     */
    private void initDisplaySize() {
        try {
            Point realSize = DisplayManager.getInstance().getRealSize(this);
            int size = 0;
            if(realSize.x < realSize.y){
                size = realSize.x;
            } else {
                size = realSize.y;
            }
            previewRect.set(0, 0, size/2, size/2);
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity IniDisplaySizeImageSetting Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    /**
     * m_Preview is assigned through getPreview so the shared screen shape is set before any
     * render. The face layer is made touchable and zoomable, while the background layer is not.
     */
    private void initPreviewLayout() {
        try {
            m_Preview = getPreview();
            m_deviceViewWatchFace.setImageView(m_Preview);
            m_deviceViewWatchFace.setTouchable(true);
            m_deviceViewWatchFace.setZoomable(true);
            m_deviceViewWatchFace.setScaleType(ImageView.ScaleType.MATRIX);
            m_deviceViewWatchFace.setFirstImagePosTop(true);
            m_deviceViewWatchFace.setCenterScale(true);

            m_deviceView.setImageView(m_BGImageView);
            m_deviceView.setTouchable(false);
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity IniLayoutPreview Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    /**
     * Runs on message 3 after UnpackPreviewTask, whatever that task returned. A missing data file
     * or unloadable data closes the editor, and this is how unpack failures end.
     */
    private void loadWatchFace() {
        try {
            File outputDir = ClockWidgetUtil.getLivewallpaperPreviewDir(this);
            File plainLdwPath = new File(outputDir, LiveWatchFileUtils.dataFileName);

            if (!plainLdwPath.isFile()) {
                closeActivity();
                return;
            }
            WatchData data = ClockWidgetUtil.loadWatchData(this, outputDir);
            if (data == null) {
                closeActivity();
                return;
            }

            String category = data.getTitle();
            AnalyticsManager.getInstance().sendLiveWatchEditor(this, category);

            watchPainter = new ClockWidgetPainter(this, data);

            String ldwFileName = PreferencesManager.getInstance().getWatchfaceLdwFilePath(this);
            // Customization is looked up against the stored package path, then visibility is
            // updated for the painter's ambient manager before the first render.
            customization = Custom.getCustomizationFull(this, watchPainter.getWatchData(), ldwFileName);
            Custom.updateCustomVisibility(watchPainter.getWatchData(), watchPainter.getAmbientManager());

            // A null or empty name, including one cleared by a failed copy, leaves the background
            // layer without an image.
            if (backgroundImageName != null && backgroundImageName.length() > 0) {
                File previewDir = ClockWidgetUtil.getLivewallpaperPreviewDir(this);
                File backgroundFile = new File(previewDir.getPath(), backgroundImageName);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and height, a quarter of the pixels; this reduced bitmap's
                // height later feeds computeMatrix, so the saved matrices refer to this size.
                options.inSampleSize = 2;
                backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getPath(), options);
                m_BGImageView.setImageBitmap(backgroundBitmap);
                m_deviceView.setImageView(m_BGImageView);
                m_deviceView.setZoomable(true);
                m_deviceView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            if (m_buttonRefresh != null) {
                m_buttonRefresh.setVisibility(View.VISIBLE);
            }
            // The refresh button is shown for every loaded face, the unit button only when weather
            // is on.
            if (weatherEnabled && m_buttonWeather != null) {
                m_buttonWeather.setVisibility(View.VISIBLE);
            }
            // The first render happens here; resetImageView then fits the new drawable, and
            // message 0 starts the repeating paint loop.
            if (watchPainter.getWatchData() != null) {
                if (roundScreen) {
                    getPreview().setImageDrawable(new RoundImage(watchPainter.renderBitmap(previewRect)));
                } else {
                    getPreview().setImageBitmap(watchPainter.renderBitmap(previewRect));
                }
                m_deviceViewWatchFace.resetImageView(getPreview());
            }
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity LoadWatchFace Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    /**
     * Updates the shared screen shape on every call. Java evaluates getPreview() before the
     * renderBitmap argument, so a render reached in the same expression uses the current shape.
     * Returns null only if that update throws.
     */
    private ImageView getPreview() {
        try {
            if (roundScreen) {
                InstantData.getInstance().setCurrentScreenShape(InstantData.ScreenShape.round);
            } else {
                InstantData.getInstance().setCurrentScreenShape(InstantData.ScreenShape.square);
            }
            return m_Preview;
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity getPreview Exception");
            FirebaseCrashLog.logException(e);
        }
        return null;
    }

    /**
     * The registered flag stops a second registration from a repeated onResume. The application
     * context is used for both register and unregister, so each pair must stay on the same
     * context.
     */
    private void registerBatteryReceiver() {
        try {
            if (batteryReceiverRegistered)
                return;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Connectivity changes are only delivered when weather is on, matching the receiver
            // branch that reacts to them.
            if (weatherEnabled) {
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest
            // battery state right away rather than waiting for the next change.
            getApplicationContext().registerReceiver(batteryReceiver, intentFilter);
            batteryReceiverRegistered = true;
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity registerBatteryReceiver Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    private void registerLocationReceiver() {
        try {
            if (locationReceiverRegistered)
                return;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            getApplicationContext().registerReceiver(locationReceiver, intentFilter);
            locationReceiverRegistered = true;
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity registerLocationReceiver Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    /**
     * The flag is cleared before unregistering, so if the receiver was never registered, the
     * exception is logged and the flag still reads false.
     */
    private void unregisterBatteryReceiver() {
        try {
            batteryReceiverRegistered = false;
            getApplicationContext().unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity unregisterBatteryReceiver Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    private void unregisterLocationReceiver() {
        try {
            locationReceiverRegistered = false;
            getApplicationContext().unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity unregisterLocationReceiver Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.button_refresh)
    void OnClickRefresh(View v) {
        synchronized (this) {
            Animation animationRotate = AnimationUtils.loadAnimation(this, R.anim.ani_rotation);
            animationRotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (m_deviceViewWatchFace != null) {
                        m_deviceViewWatchFace.resetImageView(getPreview());
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(animationRotate);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.button_weather)
    void OnClickWeather(View v) {
        synchronized (this) {
            Animation animationRotate = AnimationUtils.loadAnimation(this, R.anim.ani_flip);
            animationRotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    applyWeatherUnit(!useCelsius);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (m_buttonWeather != null) {
                        if (useCelsius)
                            m_buttonWeather.setImageResource(R.drawable.ic_weather_c);
                        else
                            m_buttonWeather.setImageResource(R.drawable.ic_weather_f);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(animationRotate);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.appBackBtn)
    void OnClickapplyBtnBack(View view) {
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
        }
        applyLiveWallpaper();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.noticeBackBtn)
    void OnClicknoticeBtnBack(View view) {
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
        }
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == 100 || requestCode == 101) {
                    startSetLiveWallpaperTask();
                }
            } else if (requestCode == 100 || requestCode == 101) {
                // Example: the system screen returns a cancel code on request 100 while the flag
                // is true, so the save runs and the preview state is kept.
                if (PreferencesManager.getInstance().isWatchfaceSetAsWallpaper(this) && requestCode == 100) {
                    startSetLiveWallpaperTask();
                    return;
                }
                // When the user backs out, the preview loop restarts and the pending preview
                // filename is cleared. SaveWallpaperSettingsTask reads that filename, so clearing
                // must happen only on this path.
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(0);
                }
                PreferencesManager.getInstance().setWatchfacePreviewLdwFileName(this, null);
                PreferencesManager.getInstance().setWatchfaceSetAsWallpaper(this, false);
            }
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity onActivityResult Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    /**
     * Every back press, including the one from finishWithResult, closes through closeActivity
     * instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchface_editor);
        unbinder = ButterKnife.bind(this);
        try {
            ContextProvider.initialize(getApplicationContext());
            if (getIntent() != null) {
                background = getIntent().getParcelableExtra("KEY_BACKGROUND");
                previewImagePath = getIntent().getStringExtra("PREVIEW_IMAGE_PATH");
            }
            weatherEnabled = PreferencesManager.getInstance().isLiveWatchWeather(this);
            if (weatherEnabled) {
                String apiKey = PreferencesManager.getInstance().getWatchfaceWeatherApiKey(this);
                // A weather-enabled face with a null or empty API key ends the editor before any
                // receiver or task starts.
                if (apiKey == null ||
                        (apiKey != null && apiKey.length() <= 0)) {
                    closeActivity();
                    return;
                }
            }
            initDisplaySize();
            initPreviewLayout();
            if (weatherEnabled) {
                // The stored unit selects the button icon and is then passed to applyWeatherUnit.
                useCelsius = PreferencesManager.getInstance().isWeatherSystem(getApplicationContext());
                if (useCelsius) {
                    m_buttonWeather.setImageResource(R.drawable.ic_weather_c);
                } else {
                    m_buttonWeather.setImageResource(R.drawable.ic_weather_f);
                }
                registerLocationReceiver();
                applyWeatherUnit(useCelsius);
            }
            startPreviewTask();
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity onCreate Exception");
            FirebaseCrashLog.logException(e);
            closeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        if (locationReceiverRegistered) {
            unregisterLocationReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        setVisible(false);
        unregisterBatteryReceiver();

        if (uiHandler != null)
            uiHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        setVisible(true);
        registerBatteryReceiver();

        if (uiHandler != null) {
            if (!wallpaperLoading) {
                uiHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            String screenName = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(this, screenName);
        } catch (Exception ignored) {}
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns {percent, status}. The percent is level scaled to 100 with integer division: level
     * 45 on scale 50 gives 90, and level 1 on scale 3 gives 33. A missing scale counts as 100 and
     * a missing level as 0; a scale of 0 throws, which onReceive catches and logs.
     */
    private int[] getBatteryStatus(Intent batteryInfo) {
        int status = batteryInfo.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int scale = batteryInfo.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int level = batteryInfo.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        level = level * 100 / scale;
        return new int[] {level, status};
    }

    private synchronized void applyWeatherUnit(final boolean changeUnit) {
    }

    /**
     * True when the activity is null, finishing or has no window; the handler and the receivers
     * use it to skip work once closing has begun.
     */
    private boolean isActivityInvalid(Activity activity) {
        return activity == null
                || (activity != null && activity.isFinishing())
                || (activity != null && activity.getWindow() == null);
    }

    /**
     * Shared exit path. It stops the location receiver, drops pending messages 0 to 2, nulls the
     * handler so senders that check it stop posting, deletes the preview directory, recycles view
     * bitmaps, unbinds the views, posts a BusActivityEvent with RESULT_OK and REQUEST_CODE_CROP,
     * and finishes.
     */
    private void closeActivity() {
        try {
            if (weatherEnabled) {
                unregisterLocationReceiver();
            }
            if (uiHandler != null) {
                uiHandler.removeMessages(0);
                uiHandler.removeMessages(1);
                uiHandler.removeMessages(2);
                uiHandler = null;
            }

            // The preview directory is deleted here. By the time finishWithResult reaches this
            // point, SaveWallpaperSettingsTask has already migrated these files.
            File outputDir = ClockWidgetUtil.getLivewallpaperPreviewDir(this);
            if (outputDir != null) {
                ClockWidgetUtil.deleteFiles(this, outputDir);
            }

            if (m_Preview != null) {
                Drawable drawable = m_Preview.getDrawable();
                // Only BitmapDrawable contents are recycled; other drawable types are just
                // detached by setImageBitmap(null).
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
                m_Preview.setImageBitmap(null);
                m_Preview = null;
            }
            if (m_BGImageView != null) {
                Drawable drawable = m_BGImageView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
                m_BGImageView.setImageBitmap(null);
                m_BGImageView = null;
            }
            // backgroundBitmap is the bitmap shown in m_BGImageView, so it is usually recycled
            // just above; the isRecycled check stops a second recycle.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }

            // After unbind, ButterKnife has set the bound view fields to null, which is why other
            // methods null-check them.
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
            // Posted on every close that gets this far, so an RxBus listener receives it whether
            // or not a wallpaper was saved.
            Intent resultData = new Intent();
            BusActivityEvent rxEvent = new BusActivityEvent(resultData, RESULT_OK, BusActivityEvent.REQUEST_CODE_CROP);
            RxBus.getInstance().post(rxEvent);

            finish();
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity ActivityCloseData Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    /**
     * Runs on message 0. It pushes weather into InstantData, renders a new preview bitmap, hides
     * the progress view, then posts message 0 again after 100 ms. The loop continues until message
     * 0 is removed or the handler is nulled; if the painter or its data is missing, nothing
     * renders and no next message is posted.
     */
    private void paintPreview() {
        try {
            if (m_deviceViewWatchFace != null) {
                m_deviceViewWatchFace.setVisibility(View.VISIBLE);
            }
            if (m_deviceView != null) {
                m_deviceView.setVisibility(View.VISIBLE);
            }
            // ambientMode sets the painter's ambient flag. Weather data is pushed into the global
            // state before each render so the chosen unit shows.
            if (watchPainter != null && watchPainter.getWatchData() != null) {
                watchPainter.setAmbient(ambientMode);
                if (weatherEnabled) {
                    try {
                        if (weatherInfo != null) {
                            InstantData.getInstance().setWeatherCurrent(weatherInfo);
                            if (InstantData.getInstance().weatherCurrent != null) {
                                InstantData.getInstance().weatherCurrent.setIsCelsius(useCelsius);
                            }
                        }
                    } catch (Exception ignored) {}
                }
                if (roundScreen) {
                    getPreview().setImageDrawable(new RoundImage(watchPainter.renderBitmap(previewRect)));
                } else {
                    getPreview().setImageBitmap(watchPainter.renderBitmap(previewRect));
                }
                if (m_ProgressView != null) {
                    m_ProgressView.setVisibility(View.GONE);
                }
                // Re-posting here keeps live values current in the preview; the pause, apply, back
                // and close paths remove this message.
                uiHandler.sendEmptyMessageDelayed(0, 100);
            }
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity ExePreviewPainting Exception");
            FirebaseCrashLog.logException(e);
        }

    }

    /**
     * Unpacks on the shared thread pool, so it can run alongside other AsyncTasks instead of
     * queuing on the serial executor.
     */
    private void startPreviewTask() {
        new UnpackPreviewTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[0]);
    }

    /**
     * In the background, it empties the preview directory, unzips the stored package from the temp
     * directory into it and copies the background image beside it. Its Boolean result is not
     * checked: onPostExecute posts message 3 either way, and loadWatchFace decides whether the
     * files are usable.
     */
    private class UnpackPreviewTask extends AsyncTask<File, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(File... files) {
            try {
                String ldwFileName = PreferencesManager.getInstance().getWatchfaceLdwFilePath(getApplicationContext());
                File outputDir = ClockWidgetUtil.getLivewallpaperPreviewDir(getApplicationContext());
                if (outputDir == null) {
                    return false;
                }
                // Old preview files are removed first, so a failed unzip leaves no data file and
                // loadWatchFace closes the editor instead of loading stale data.
                ClockWidgetUtil.deleteFiles(LiveWatchEditorActivity.this.getApplicationContext(), outputDir);
                File fromZip = ClockWidgetUtil.getTempDir(getApplicationContext());
                ClockWidgetUtil.unzip(new File(fromZip.getPath(), ldwFileName), outputDir);
                // Copies the background only while no bitmap has been decoded, which is the case
                // on the first unpack.
                if (backgroundBitmap == null) {
                    backgroundImageName = PreferencesManager.getInstance().getWatchfaceBackgroundFilePath(getApplicationContext());
                    // The same name is used in both directories, so loadWatchFace finds the copy
                    // by that name in the preview directory.
                    String inFile = new File(fromZip.getPath(), backgroundImageName).getPath();
                    String outFile = outputDir.getPath() + "/" + backgroundImageName;
                    boolean success = copyFile(inFile, outFile);
                    if (!success) {
                        backgroundImageName = null;
                    }
                }
            } catch (Exception e) {
                FirebaseCrashLog.logMessage("LiveWatchEditorActivity LoadWatchFaceTaskPreview doInBackground Exception");
                FirebaseCrashLog.logException(e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(3);
            }
        }

        /**
         * Streams are closed in separate tries, so a failing close on one still closes the other.
         * Returns false when opening either file or copying throws; close errors do not change the
         * result.
         */
        public synchronized boolean copyFile(String inFilePath, String outFilePath) {
            boolean result = true;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(inFilePath);
                fos = new FileOutputStream(outFilePath);
                IOUtils.copy(fis, fos);
            } catch (Exception e) {
                result = false;
                FirebaseCrashLog.logMessage("LiveWatchEditorActivity LoadWatchFaceTaskPreview copyFile Exception (inFilePath:" + inFilePath + "/outFilePath:" + outFilePath + ")");
                FirebaseCrashLog.logException(e);
            } finally {
                try {
                    if (fis != null) fis.close();
                } catch (Exception ignored) {}
                try {
                    if (fos != null) fos.close();
                } catch (Exception ignored) {}
            }
            return result;
        }
    }

    /**
     * Runs after the wallpaper screen returns. It clears the live wallpaper directory, moves the
     * preview files into it and saves the final settings; each failure returns false.
     */
    private class SaveWallpaperSettingsTask extends AsyncTask<File, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(File... files) {
            try {
                File outputDir = ClockWidgetUtil.getLivewallpaperDir(getApplicationContext());
                if (outputDir != null) {
                    // Clearing first means the live directory afterward holds only the migrated
                    // preview files.
                    ClockWidgetUtil.deleteFiles(LiveWatchEditorActivity.this.getApplicationContext(), outputDir);
                }

                // A null return from migrateLivewallpaperPreview counts as failure.
                if (ClockWidgetUtil.migrateLivewallpaperPreview(getApplicationContext()) == null) {
                    return false;
                }
                if (!saveWallpaperData()) {
                    return false;
                }
            } catch (Exception e) {
                FirebaseCrashLog.logMessage("LiveWatchEditorActivity LoadWatchFaceTaskSET doInBackground Exception");
                FirebaseCrashLog.logException(e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Message 2 is sent only on success. On failure the editor closes without RESULT_OK.
            if (uiHandler != null) {
                // If closeActivity has already run, the null handler means neither the finish nor
                // the close path runs here.
                if (result != null && result) {
                    uiHandler.sendEmptyMessage(2);
                } else {
                    closeActivity();
                }
            }
        }

        /**
         * Captures the same matrices and sizes as applyLiveWallpaper, reading the views as they
         * are when the save runs, then records the previously stored preview package name as the
         * package in use.
         */
        private boolean saveWallpaperData() {
            try {
                RectF backgroundRect = new RectF();
                RectF watchRect = new RectF();
                float bgMatrix[] = new float[9];
                float watchMatrix[] = new float[9];

                LiveWatchFileUtils settings = new LiveWatchFileUtils();
                if (backgroundBitmap != null) {
                    Matrix bitmapMatrix = m_deviceView.computeMatrix(backgroundBitmap.getHeight());
                    bitmapMatrix.getValues(bgMatrix);
                    backgroundRect.set(0, 0, m_BGImageView.getDrawable().getIntrinsicWidth(), m_BGImageView.getDrawable().getIntrinsicHeight());
                    bitmapMatrix.mapRect(backgroundRect);
                }
                {
                    Bitmap bitmap = watchPainter.renderBitmap(previewRect);
                    final Matrix bitmapMatrix = m_deviceViewWatchFace.computeMatrix(bitmap.getHeight());
                    bitmapMatrix.getValues(watchMatrix);
                    watchRect.set(0, 0, getPreview().getDrawable().getIntrinsicWidth(), getPreview().getDrawable().getIntrinsicHeight());
                    bitmapMatrix.mapRect(watchRect);
                }
                settings.saveSettings(getApplicationContext(), false,
                        bgMatrix, watchMatrix,
                        backgroundRect.right - backgroundRect.left,
                        backgroundRect.bottom - backgroundRect.top,
                        watchRect.right - watchRect.left,
                        watchRect.bottom - watchRect.top,
                        roundScreen, ambientMode, backgroundImageName, useCelsius);

                PreferencesManager.getInstance().setWatchfaceSetInfo(getApplicationContext(),
                        PreferencesManager.getInstance().getWatchfacePreviewLdwFileName(getApplicationContext()),
                        null, true, useCelsius);
            } catch (Exception e) {
                FirebaseCrashLog.logMessage("LiveWatchEditorActivity LoadWatchFaceTaskSET SettingLiveWallpaperData Exception");
                FirebaseCrashLog.logException(e);
                return false;
            }
            return true;
        }
    }

    /**
     * Starts the editor for a result with request 102, passing the Background and its preview URL;
     * any exception while building or starting the intent is logged instead of thrown.
     */
    public static void launch(Activity activity, Background wallpaper) {
        try {
            final Intent intent = new Intent(activity, LiveWatchEditorActivity.class);
            intent.putExtra("KEY_BACKGROUND", wallpaper);
            intent.putExtra("PREVIEW_IMAGE_PATH", wallpaper.getPreview().getUrl());
            activity.startActivityForResult(intent, 102);
            activity.overridePendingTransition (R.anim.abc_fade_in, R.anim.abc_fade_out);
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchEditorActivity createLiveWatchEditorActivity Exception");
            FirebaseCrashLog.logException(e);
        }
    }
}
