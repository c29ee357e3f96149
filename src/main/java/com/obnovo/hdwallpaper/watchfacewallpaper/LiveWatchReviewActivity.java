/*
 * Shows a full-screen preview of a saved live watch face. A background task unzips the watch-face
 * package from the temp directory into the live-wallpaper preview directory and copies its
 * background image. When it finishes, it posts message 1 to the main-thread handler, which builds
 * a ClockWidgetPainter from the unpacked data. Message 0 then paints one frame and queues the next
 * 100 ms later. onResume and onPause start and stop that paint loop together with a
 * battery/connectivity receiver, while the location receiver is used only when the weather option
 * is on. Back navigation and load or setup failures go through releaseAndFinish, which recycles
 * bitmaps, deletes the unpacked files and unbinds the views before finishing.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.DisplayManager;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.view.RoundImage;

import dd.watchmaster.common.ContextProvider;
import dd.watchmaster.common.watchface.ClockWidgetPainter;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.InstantData;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;

public final class LiveWatchReviewActivity extends AppCompatActivity {

    /**
     * Filled by the generated view binding from R.id.preview; package-private so the binding can
     * assign it, and set to null by releaseAndFinish.
     */
    ImageView m_Preview;
    /**
     * Shows backgroundBitmap behind the rendered watch face.
     */
    ImageView m_BGImageView;
    /**
     * Progress indicator, hidden once the first frame has been painted.
     */
    View m_ProgressView;

    private Unbinder unbinder;
    private String uuid = null;
    private Custom customization = null;
    private ClockWidgetPainter painter = null;

    /**
     * Square preview area in screen pixels, set by initDisplaySize; its width and height size the
     * preview view and its left/top become the view's translation.
     */
    private Rect screenRect = new Rect();
    /**
     * Passed to the painter before every frame.
     */
    private boolean ambientMode = false;
    /**
     * Selects between wrapping each frame in RoundImage and setting it as a plain bitmap, and
     * which screen shape getPreview records in InstantData.
     */
    private boolean roundScreen = true;

    /**
     * Keeps registerBatteryReceiver from registering twice across repeated onResume calls; cleared
     * by unregisterBatteryReceiver.
     */
    private boolean batteryReceiverRegistered = false;
    private boolean locationReceiverRegistered = false;

    private boolean pendingFlag = false;
    private boolean receiversPaused = false;
    private boolean locationUpdatesEnabled = false;
    private boolean weatherEnabled = false;

    /**
     * Decoded at half resolution in loadWatchFace; while it is non-null the loader task skips
     * copying the background file.
     */
    private Bitmap backgroundBitmap = null;
    /**
     * Name of the background file in both the temp and preview directories; set on the loader
     * thread and reset to null when the copy fails, in which case loadWatchFace decodes nothing.
     */
    private String backgroundFileName = null;


    // 0: プレビュー描画, 1: Watchface読み込み
    Handler handler = new Handler(new Handler.Callback()
    {
        // Returning false in every case hands the message on to the Handler's own handleMessage,
        // which does nothing for a plain Handler, so this callback is the only handling.
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg == null)
            {
                return false;
            }

            try
            {
                // ステータスチェック
                if (isActivityUnavailable(LiveWatchReviewActivity.this))
                {
                    return false;
                }

                // Message 1 is posted once by the loader task; message 0 comes from onResume, from
                // loadWatchFace and from each painted frame. Anything arriving after finish() or
                // without a window was dropped above.
                if (msg.what == 0)
                {
                    paintPreview();
                }
                else if (msg.what == 1)
                {
                    loadWatchFace();
                }
            }
            catch (Exception ex)
            {
                FirebaseCrashLog.logMessage("LiveWatchReviewActivity handleMessage Exception");
                FirebaseCrashLog.logException(ex);
            }

            return false;
        }
    });

    /**
     * コンストラクタです.
     */
    public LiveWatchReviewActivity()
    {
        super();
    }

    /**
     * 開始します.
     *
     * @param activity 親activity
     * @param uuid     uuid
     */
    public static void start(Activity activity, String uuid)
    {
        // Stores the uuid under "KEY_UUID", which onCreate reads back, and replaces the default
        // transition with a fade; failures are logged instead of reaching the caller.
        try
        {
            Intent intent = new Intent(activity, LiveWatchReviewActivity.class);
            intent.putExtra("KEY_UUID", uuid);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
        catch (Exception ex)
        {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity createLiveWatchReviewActivity Exception");
            FirebaseCrashLog.logException(ex);
        }
    }

    /**
     * backボタンのクリックです.
     *
     * @param view view情報
     */
    void OnClicknoticeBtnBack(View view)
    {
        // Invoked by the view binding for the back button, so the button and the system back key
        // share one cleanup path.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so preview files and bitmaps are released before the
        // activity finishes.
        releaseAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchface_review);

        // Assigns the three view fields and wires the back button; it must run before anything
        // reads those fields.
        unbinder = ButterKnife.bind(this);

        try
        {
            // Context initialize
            ContextProvider.initialize(getApplicationContext());

            // intent
            if (getIntent() != null)
            {
                uuid = getIntent().getStringExtra("KEY_UUID");
            }

            // WeatherApiKey 確認
            weatherEnabled = PreferencesManager.getInstance().isLiveWatchWeather(this);
            // With weather on, a null or empty API key ends the preview at once, before the
            // display size is measured or any file is unpacked.
            if (weatherEnabled == true)
            {
                String weatherApiKey = PreferencesManager.getInstance().getWatchfaceWeatherApiKey(this);
                if (weatherApiKey == null || (weatherApiKey != null && weatherApiKey.length() <= 0))
                {
                    // WeatherApikeyがなければ終了
                    releaseAndFinish();
                    return;
                }
            }

            // 表示領域取得
            initDisplaySize();

            // 構成ファイルからDisplayするWatchfaceを読み込み
            loadWatchFaceAsync();

            // The location receiver is registered only when weather is enabled, and
            // releaseAndFinish uses the same flag to decide whether to unregister it.
            if (weatherEnabled == true)
            {
                // Location receiver 登録
                registerLocationReceiver();

                // Refresh
                refresh();
            }
        }
        catch (Exception ex)
        {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity onCreate Exception");
            FirebaseCrashLog.logException(ex);

            // Any setup failure closes the preview through the same cleanup as the back button.
            releaseAndFinish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Covers destruction that did not pass through releaseAndFinish while the location
        // receiver was still registered.
        if (locationReceiverRegistered) {
            unregisterLocationReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with registerBatteryReceiver in onResume, so battery and connectivity broadcasts
        // are handled only while the activity is in the foreground.
        unregisterBatteryReceiver();

        // message 削除
        if (handler != null) {
            // Removing queued paint messages stops the 100 ms repaint loop while paused; message 1
            // stays queued, so a load finishing during the pause still runs.
            handler.removeMessages(0);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        registerBatteryReceiver();

        // message 送信
        if (handler != null) {
            // Restarts the paint loop; if the watch face isn't loaded yet, paintPreview does
            // nothing and the loop starts later from loadWatchFace.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            String screenName = getClass().getSimpleName();

            // Screen View
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(LiveWatchReviewActivity.this, screenName);
        } catch (Exception exception) {
            // 何もしない.
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Exceptions from the default touch handling are logged, and the event is reported as
            // unhandled in every case.
            super.onTouchEvent(event);
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity onTouchEvent Exception");
            FirebaseCrashLog.logException(ex);
        }

        return false;
    }

    /**
     * Batteryのステータス取得
     *
     * @param intent バッテリー状態変化のintent
     * @return {残量(%), ステータス}
     */
    private int[] getBatteryLevels(Intent intent) {
        // Missing extras fall back to unknown status, a scale of 100 and a level of 0.
        int stat = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        // Integer percentage of level over scale: level 45 on a scale of 50 gives 45 * 100 / 50 =
        // 90; level 1 on a scale of 3 gives 33.
        return new int[]{level * 100 / scale, stat};
    }

    /**
     * バッテリー・ネットワーク接続の変化を受け取るreceiver
     */
    final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Registered on the application context, so broadcasts keep coming until
        // unregisterBatteryReceiver; the availability check drops those that arrive while the
        // activity is finishing.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // ステータスチェック
                if (isActivityUnavailable(LiveWatchReviewActivity.this)) {
                    return;
                }

                if (intent == null) {
                    return;
                }

                if (intent.getAction() != null &&
                        intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    // ACTION_BATTERY_CHANGED is sticky, so one arrives right after registration
                    // with the current state. The phone values are copied into the watch fields as
                    // well, so the face shows the phone's battery as the watch battery.
                    int[] batteryLevels = getBatteryLevels(intent);
                    InstantData.getInstance().globalBatteryPhone = batteryLevels[0];
                    InstantData.getInstance().globalBatteryStatusPhone = batteryLevels[1];
                    InstantData.getInstance().globalBatteryWatch = batteryLevels[0];
                    InstantData.getInstance().globalBatteryStatusWatch = batteryLevels[1];
                } else if (intent.getAction() != null &&
                        intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // 一時停止してるか確認
                    if (receiversPaused) {
                        return;
                    }

                    // Connectivityチェック
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    // Wi-Fi is checked first and mobile data only when Wi-Fi is not connected;
                    // either connection leads to refresh.
                    if (cm != null) {
                        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (wifiNetwork != null && wifiNetwork.isConnected()) {
                            refresh();
                        } else {
                            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                            if (mobileNetwork != null && mobileNetwork.isConnected()) {
                                refresh();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                FirebaseCrashLog.logMessage("LiveWatchReviewActivity onReceive(ACTION_BATTERY_CHANGED) Exception");
                FirebaseCrashLog.logException(ex);
            }
        }
    };

    /**
     * 位置情報プロバイダの変化を受け取るreceiver
     */
    final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        // Reacts to location providers being switched on or off; registered only when weather is
        // enabled.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // ステータスチェック
                if (isActivityUnavailable(LiveWatchReviewActivity.this)) {
                    return;
                }

                if (intent == null) {
                    return;
                }

                if (intent.getAction() != null &&
                        intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    // 一時停止してるか確認
                    if (receiversPaused) {
                        return;
                    }

                    // GPS取得確認
                    LocationManager locationManager = (LocationManager) getSystemService(Activity.LOCATION_SERVICE);

                    // Each provider check has its own try block, so a failure in one still lets
                    // the other be read; a failed check leaves its flag false.
                    boolean isGpsEnabled = false;
                    boolean isNetworkEnabled = false;
                    try {
                        // GPSが使用中かチェック
                        isGpsEnabled =
                                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception ex) {
                        FirebaseCrashLog.logMessage("LiveWatchReviewActivity onReceive(GPS_PROVIDER) Exception");
                        FirebaseCrashLog.logException(ex);
                    }

                    try {
                        // ネットワークからの位置が使用中かチェック
                        isNetworkEnabled =
                                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {
                        FirebaseCrashLog.logMessage("LiveWatchReviewActivity onReceive(NETWORK_PROVIDER) Exception");
                        FirebaseCrashLog.logException(ex);
                    }

                    if (locationUpdatesEnabled) {
                        if (isGpsEnabled || isNetworkEnabled) {
                            // Refresh
                            refresh();
                        }
                    }
                }
            } catch (Exception ex) {
                FirebaseCrashLog.logMessage("LiveWatchReviewActivity onReceive(PROVIDERS_CHANGED_ACTION) Exception");
                FirebaseCrashLog.logException(ex);
            }
        }
    };

    /**
     * Treats the activity as unusable when it is null, finishing or has no window; the handler and
     * both receivers use it to drop late messages and broadcasts.
     */
    private boolean isActivityUnavailable(Activity activity) {
        if (activity == null) {
            return true;
        } else if ((activity != null && activity.isFinishing()) || (activity != null && activity.getWindow() == null)) {
            return true;
        }

        return false;
    }

    // 構成ファイルからDisplayするWatchfaceを読み込み
    private void loadWatchFace() {
        // Runs on the main thread for message 1, after the loader task has unpacked the files, and
        // is where painter and customization get their values.
        try {
            // 読み込み先が有るかチェック
            File fileDataDir = ClockWidgetUtil.getLivewallpaperPreviewDir(this);
            File dataFile = new File(fileDataDir, LiveWatchFileUtils.dataFileName);
            // The loader task posts message 1 even when unpacking failed, so a missing data file
            // here is how that failure ends the preview.
            if (dataFile.isFile() == false) {
                releaseAndFinish();
                return;
            }

            // 構成ファイルを読み込み
            WatchData watchData = ClockWidgetUtil.loadWatchData(LiveWatchReviewActivity.this, fileDataDir);
            // A data file that cannot be parsed into WatchData also closes the preview.
            if (watchData == null) {
                releaseAndFinish();
                return;
            }

            String watchFaceTitle = watchData.getTitle();

            // watchfaceAnalyticsLog 追加
            AnalyticsManager.getInstance().sendLiveWatchReview(LiveWatchReviewActivity.this, watchFaceTitle);

            // 時間とかを描画するPainterを取得
            painter = new ClockWidgetPainter(LiveWatchReviewActivity.this, watchData);

            // 詳細な設定とかを取得
            String filepath = PreferencesManager.getInstance().getWatchfaceLdwFilePath(
                    LiveWatchReviewActivity.this);
            // Customization is read using the same package path that the loader task unzipped.
            customization = Custom.getCustomizationFull(
                    LiveWatchReviewActivity.this, painter.getWatchData(), filepath);

            // 可視非可視の設定
            Custom.updateCustomVisibility(painter.getWatchData(), painter.getAmbientManager());

            // 背景画像をセット
            if (backgroundFileName != null && backgroundFileName.length() > 0) {
                File previewDir = ClockWidgetUtil.getLivewallpaperPreviewDir(this);
                File coverFile = new File(previewDir.getPath(), backgroundFileName);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height, a quarter of the pixels: a 1440 × 2560
                // image becomes 720 × 1280.
                options.inSampleSize = 2;

                backgroundBitmap = BitmapFactory.decodeFile(coverFile.getPath(), options);
            }

            // 描画
            if (handler != null) {
                // Starts the paint loop now that painter is set; paint messages handled before
                // this point drew nothing.
                handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity LoadWatchFace Exception");
            FirebaseCrashLog.logException(ex);
        }
    }

    /**
     * Unpacks the watch-face package off the main thread. onPostExecute runs on the main thread
     * and hands over to the handler with message 1.
     */
    private class LoadWatchFaceTaskPreview extends AsyncTask<File, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(File... params) {
            try {
                // Package path relative to the temp directory, taken from preferences.
                String filepath = PreferencesManager.getInstance().getWatchfaceLdwFilePath(
                        LiveWatchReviewActivity.this.getApplicationContext());

                // LiveWatchファイル展開場所
                File fileDataDir = ClockWidgetUtil.getLivewallpaperPreviewDir(LiveWatchReviewActivity.this.getApplicationContext());
                // Without a preview directory nothing can be unpacked; the false result still
                // leads to message 1, where loadWatchFace finds no data file and closes the
                // preview. The directory is emptied next so files from an earlier preview don't
                // mix with this package.
                if (fileDataDir == null) {
                    return false;
                }

                // 前データ削除
                ClockWidgetUtil.deleteFiles(LiveWatchReviewActivity.this.getApplicationContext(), fileDataDir);

                // Tempフォルダからコピー
                File fileTempDir = ClockWidgetUtil.getTempDir(LiveWatchReviewActivity.this.getApplicationContext());

                // 展開
                ClockWidgetUtil.unzip(new File(fileTempDir.getPath(), filepath), fileDataDir);

                // 背景画像コピー
                if (backgroundBitmap == null) {
                    // ファイル名設定
                    backgroundFileName = PreferencesManager.getInstance().getWatchfaceBackgroundFilePath(
                            LiveWatchReviewActivity.this.getApplicationContext());
                    // Copies the background file from the temp directory into the preview
                    // directory under the same name.
                    if (copyFile(new File(fileTempDir.getPath(), backgroundFileName).getPath(),
                            fileDataDir.getPath() + '/' + backgroundFileName) == false) {
                        backgroundFileName = null;
                    }
                }
            } catch (Exception ex) {
                FirebaseCrashLog.logMessage("LiveWatchReviewActivity doInBackground Exception");
                FirebaseCrashLog.logException(ex);
                // The result is not read in onPostExecute; loadWatchFace's own checks decide
                // whether the preview continues.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // LWのロードおわり
            if (handler != null) {
                // Posted whether doInBackground returned true or false.
                handler.sendEmptyMessage(1);
            }
        }

        /**
         * Copies the file's bytes with IOUtils.copy and returns false if opening or copying
         * throws; the finally block closes whichever streams were opened and ignores errors while
         * closing.
         */
        public synchronized boolean copyFile(String inFilePath, String outFilePath) {
            boolean result = true;
            FileInputStream stream = null;
            FileOutputStream output = null;
            try {
                stream = new FileInputStream(inFilePath);
                output = new FileOutputStream(outFilePath);

                IOUtils.copy(stream, output);
            } catch (Exception ex) {
                FirebaseCrashLog.logMessage("LiveWatchReviewActivity copyFile Exception" +
                        " (inFilePath:" + inFilePath + "/outFilePath:" + outFilePath + ")");
                FirebaseCrashLog.logException(ex);
                result = false;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignore) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception ignore) {
                    }
                }
            }

            return result;
        }
    }

    /**
     * Runs on the shared thread-pool executor instead of the default serial executor, so it does
     * not wait behind other queued AsyncTasks.
     */
    private void loadWatchFaceAsync() {
        // 構成ファイルを読み込み・動かし方を設定
        new LoadWatchFaceTaskPreview().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Draws one frame and schedules the next. Until loadWatchFace has set painter it does nothing
     * and queues nothing, so the loop only runs after loading.
     */
    private void paintPreview() {
        try {
            if (painter != null && painter.getWatchData() != null) {
                // Ambient（低消費）モードの設定
                painter.setAmbient(ambientMode);

                if (m_BGImageView != null) {
                    if (backgroundBitmap != null) {
                        m_BGImageView.setImageBitmap(backgroundBitmap);
                    }
                }

                // Passing a copy of screenRect means nothing renderBitmap does with its argument
                // can change the field.
                Rect rect = new Rect();
                rect.left = screenRect.left;
                rect.right = screenRect.right;
                rect.top = screenRect.top;
                rect.bottom = screenRect.bottom;
                if (roundScreen) {
                    // getPreview resizes the view and records the screen shape before each frame
                    // is set.
                    getPreview().setImageDrawable(new RoundImage(painter.renderBitmap(rect)));
                } else {
                    getPreview().setImageBitmap(painter.renderBitmap(rect));
                }
                // Places the preview at the square's top-left corner, e.g. (216, 127) on a 1080 ×
                // 1920 display.
                getPreview().setTranslationX(screenRect.left);
                getPreview().setTranslationY(screenRect.top);

                // プログレスエリアを隠す
                if (m_ProgressView != null) {
                    m_ProgressView.setVisibility(View.GONE);
                }

                // 次の描画
                handler.sendEmptyMessageDelayed(0, 100);
            }
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity ExePreviewPainting Exception");
            FirebaseCrashLog.logException(ex);
        }
    }

    /**
     * Shared exit path for the back button, the back key, load failures and setup failures; all
     * steps run inside one try block.
     */
    private void releaseAndFinish() {
        try {
            // location receiver 削除
            if (weatherEnabled == true) {
                unregisterLocationReceiver();
            }

            // Handler 削除
            if (handler != null) {
                // Clearing both message codes keeps a queued paint or load from running against
                // the views and bitmaps released below.
                handler.removeMessages(0);
                handler.removeMessages(1);
            }

            // ImageViewからBitmap削除
            if (m_Preview != null) {
                Drawable previewDrawable = m_Preview.getDrawable();
                // Only a BitmapDrawable has its bitmap recycled; any other drawable is just
                // detached.
                if (previewDrawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) previewDrawable;
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        // The isRecycled check prevents recycling the same bitmap twice.
                        if (bitmap != null && bitmap.isRecycled() == false) {
                            bitmap.recycle();
                        }
                    }
                }

                m_Preview.setImageBitmap(null);
                m_Preview = null;
            }

            // ImageViewからBackgroundBitmap削除
            if (m_BGImageView != null) {
                // When paintPreview has put backgroundBitmap into this view, the bitmap is
                // recycled here, and the isRecycled check further down then leaves it alone.
                Drawable previewDrawable = m_BGImageView.getDrawable();
                if (previewDrawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) previewDrawable;
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null && bitmap.isRecycled() == false) {
                            bitmap.recycle();
                        }
                    }
                }

                m_BGImageView.setImageBitmap(null);
                m_BGImageView = null;
            }

            // backgroundBitmap削除
            if (backgroundBitmap != null && backgroundBitmap.isRecycled() == false) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }

            // Directory削除
            File fileDataDir = ClockWidgetUtil.getLivewallpaperPreviewDir(this);
            // Deletes the unpacked watch-face files so the next preview starts from an empty
            // directory.
            if (fileDataDir != null) {
                ClockWidgetUtil.deleteFiles(this, fileDataDir);
            }

            // Clears the bound view fields and the back button's listener through the binding;
            // nulling unbinder keeps a second call from unbinding again, which would throw.
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
            finish();
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity ActivityCloseData Exception");
            FirebaseCrashLog.logException(ex);
        }
    }

    /**
     * Sizes the preview view to screenRect and records the screen shape in InstantData, then
     * returns the view; on failure it logs and returns null, and the caller's catch handles the
     * follow-on error.
     */
    private ImageView getPreview() {
        try {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_Preview.getLayoutParams();
            lp.width = screenRect.right - screenRect.left;
            lp.height = screenRect.bottom - screenRect.top;
            m_Preview.setLayoutParams(lp);

            if (roundScreen) {
                InstantData.getInstance().setCurrentScreenShape(InstantData.ScreenShape.round);
            } else {
                InstantData.getInstance().setCurrentScreenShape(InstantData.ScreenShape.square);
            }
            return m_Preview;
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity getPreview Exception");
            FirebaseCrashLog.logException(ex);
            return null;
        }
    }

    /**
     * Chooses a square 3/5 of the shorter screen side, centred horizontally and placed one tenth
     * of the leftover height from the top. For 1080 × 1920: length 648, dx = (1080 − 648) / 2 =
     * 216, dy = (1920 − 648) / 10 = 127, giving (216, 127, 864, 775).
     */
    private void initDisplaySize() {
        try {
            Point point = DisplayManager.getInstance().getRealSize(LiveWatchReviewActivity.this);
            int realWidth = point.x;
            int realHeight = point.y;

            // 正方形の長さ(ピクセル)
            int length = realWidth < realHeight ? realWidth : realHeight;
            // Dividing before multiplying truncates first: a side of 1084 gives 216 * 3 = 648, not
            // 650.
            length = length / 5 * 3;
            // X開始座標
            int dx = (realWidth - length) / 2;
            // Y開始座標
            int dy = (realHeight - length) / 10;

            screenRect.set(dx, dy, dx + length, dy + length);
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity IniDisplaySizeImageSetting Exception");
            FirebaseCrashLog.logException(ex);
        }
    }

    /**
     * Registers on the application context, so the receiver is not released with the activity and
     * must be unregistered in onPause.
     */
    private void registerBatteryReceiver() {
        if (batteryReceiverRegistered) {
            return;
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);

            if (weatherEnabled == true) {
                // Connectivity changes are requested only when weather is enabled.
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }

            getApplicationContext().registerReceiver(batteryReceiver, filter);

            batteryReceiverRegistered = true;
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity registerBatteryReceiver Exception");
            FirebaseCrashLog.logException(ex);
        }
    }

    /**
     * Uses the same registered-flag guard as the battery receiver, so a repeated call does not
     * register twice.
     */
    private void registerLocationReceiver() {
        if (locationReceiverRegistered) {
            return;
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

            getApplicationContext().registerReceiver(locationReceiver, filter);

            locationReceiverRegistered = true;
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity registerLocationReceiver Exception");
            FirebaseCrashLog.logException(ex);
        }
    }

    private synchronized void refresh() {

    }

    /**
     * The flag is cleared before unregistering, so even when unregistering throws, for example
     * because the receiver was never registered, the next onResume registers again.
     */
    private void unregisterBatteryReceiver() {
        try {
            batteryReceiverRegistered = false;

            getApplicationContext().unregisterReceiver(batteryReceiver);
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity unregisterBatteryReceiver Exception");
            FirebaseCrashLog.logException(ex);
        }
    }

    /**
     * Clears the flag first, like unregisterBatteryReceiver, so a failed unregister still lets a
     * later registerLocationReceiver run.
     */
    private void unregisterLocationReceiver() {
        try {
            locationReceiverRegistered = false;

            getApplicationContext().unregisterReceiver(locationReceiver);
        } catch (Exception ex) {
            FirebaseCrashLog.logMessage("LiveWatchReviewActivity unregisterLocationReceiver Exception");
            FirebaseCrashLog.logException(ex);
        }
    }


}
