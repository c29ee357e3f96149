/*
 * Shows a full-screen preview of a live watch face. onCreate restores the preview slot's layout
 * through LiveWatchFileUtils, turns the stored matrices and sizes into an on-screen preview
 * rectangle, and loads the watch data and background image. It then starts a Handler loop in which
 * each message runs paintPreview, which renders the face into that rectangle, moves the preview
 * ImageView there and posts the next frame 100 ms later. onResume restarts the loop and registers
 * a battery receiver that feeds InstantData, and onPause stops both. Taps inside the rectangle go
 * to the watch data, and closeActivity releases bitmaps and bindings before finishing with
 * RESULT_CANCELED.
 */
package com.obnovo.hdwallpaper.watchfacewallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.firebasecrash.FirebaseCrashLog;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.view.RoundImage;

import dd.watchmaster.common.watchface.ClockWidgetPainter;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.InstantData;
import dd.watchmaster.common.watchface.watchdata.WatchData;
import dd.watchmaster.common.weather.WeatherInfo;

import java.io.File;

public final class LiveWatchPreviewActivity extends AppCompatActivity {
    /**
     * Drives the repaint loop with message 0; closeActivity sets it to null, after which onPause
     * and onResume stop posting to it.
     */
    Handler handler;
    /**
     * These three view fields are assigned by the generated view binding and set back to null when
     * it unbinds.
     */
    ImageView m_Preview;
    ImageView m_BGImageView;
    View m_ProgressView;
    private Unbinder butterKnifeUnbinder;

    private ClockWidgetPainter painter = null;

    private Custom customization = null;

    private RectF imageRect = new RectF();
    /**
     * Screen area of the watch preview, computed once in loadWatchFace; paintPreview, getPreview
     * and onTouchEvent size, place and hit-test against it.
     */
    private RectF previewRect = new RectF();
    private Matrix imageMatrix = new Matrix();
    private Matrix previewMatrix = new Matrix();

    private boolean ambientMode = false;
    private boolean round = true;
    private boolean receiverRegistered = false;

    private boolean unusedFlag = false;
    private boolean showWeather = false;
    private boolean isCelsius = true;
    private Bitmap backgroundBitmap = null;
    private String backgroundImagePath = null;

    private WeatherInfo weatherInfo = null;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the current state arrives right after
     * registration. The receiver copies the phone's charge level and status into both the phone
     * and watch fields of InstantData. Timezone broadcasts also match the filter but pass through
     * without effect.
     */
    final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    int[] batteryStatus = getBatteryStatus(intent);
                    InstantData.getInstance().globalBatteryPhone = batteryStatus[0];
                    InstantData.getInstance().globalBatteryStatusPhone = batteryStatus[1];
                    InstantData.getInstance().globalBatteryWatch = batteryStatus[0];
                    InstantData.getInstance().globalBatteryStatusWatch = batteryStatus[1];
                }
            } catch (Exception e) {
                FirebaseCrashLog.logMessage("LiveWatchPreviewActivity onReceive Exception");
                FirebaseCrashLog.logException(e);
            }
        }
    };
    /**
     * Returns {percent, status}. Example: level 45 on scale 50 gives 45 * 100 / 50 = 90. A missing
     * level reads as 0 and a missing scale as 100; a scale of 0 throws ArithmeticException, which
     * onReceive logs.
     */
    private int[] getBatteryStatus(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int percent = (level * 100) / scale;
        return new int[]{percent, status};
    }

    /**
     * This finishes directly, without the bitmap and binding cleanup that closeActivity does.
     */
    void OnClickactionbartitle(View source) {
        Intent resultIntent = new Intent();
        // Only this path reports RESULT_OK; back and every closeActivity exit report
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    void OnClicknoticeBtnBack(View source) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Routed through closeActivity so the back key also recycles bitmaps and unbinds views.
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_watchface_preview);

        // Skips null messages and stops the loop once the activity is finishing or has no window;
        // otherwise it paints one frame, and paintPreview posts the next message itself. Returning
        // false also lets the Handler's own handleMessage run, which does nothing here.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg == null) {
                    return false;
                } else if (isActivityGone(LiveWatchPreviewActivity.this)) {
                    return false;
                }
                paintPreview();
                return false;
            }
        });

        // Binding must come before loadBackgroundImage, which writes to m_BGImageView.
        butterKnifeUnbinder = ButterKnife.bind(this);
        try {

            if (loadWatchFace() == false) {
                closeActivity();
                return;
            }

            // Depends on backgroundImagePath, which loadWatchFace has just set.
            loadBackgroundImage();
            showWeather = PreferencesManager.getInstance().isLiveWatchWeather(LiveWatchPreviewActivity.this);
            if (showWeather) {
                String apikey = PreferencesManager.getInstance().getWatchfaceWeatherApiKey(LiveWatchPreviewActivity.this);
                // With weather on, a null or empty API key ends the preview before any frame is
                // drawn.
                if (apikey == null || apikey != null && apikey.length() <= 0) {
                    closeActivity();
                    return;
                } else {
                    // isCelsius sets the units that paintPreview applies to the current weather.
                    isCelsius = PreferencesManager.getInstance().isPreviewWeatherSystem(getApplicationContext());
                    emptyHook();
                }
            }

            if (handler != null) {
                // Starts the repaint loop; onResume also posts a message.
                handler.sendEmptyMessage(0);
            }

        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchPreviewActivity onCreate Exception");
            FirebaseCrashLog.logException(e);
            closeActivity();
        }
    }

    private void closeActivity() {
        try {
            Bitmap bitmap;
            BitmapDrawable drawable;

            // Removing pending frames and dropping the handler stops the loop and makes onPause
            // and onResume skip it.
            if (handler != null) {
                handler.removeMessages(0);
                handler = null;
            }

            if (m_Preview != null) {
                Drawable image = m_Preview.getDrawable();
                if (image instanceof BitmapDrawable) {
                    drawable = (BitmapDrawable) image;
                    if (drawable != null) {
                        bitmap = drawable.getBitmap();
                        if (bitmap != null && bitmap.isRecycled() == false) {
                            bitmap.recycle();
                        }
                    }
                }
                m_Preview.setImageBitmap(null);
                m_Preview = null;
            }


            if (m_BGImageView != null) {
                Drawable image = m_BGImageView.getDrawable();
                if (image instanceof BitmapDrawable) {
                    drawable = (BitmapDrawable) image;
                    if (drawable != null) {
                        bitmap = drawable.getBitmap();
                        if (bitmap != null && bitmap.isRecycled() == false) {
                            bitmap.recycle();
                        }
                    }
                }
                m_BGImageView.setImageBitmap(null);
                m_BGImageView = null;
            }

            // m_BGImageView normally showed this same bitmap, so it may already be recycled above;
            // the isRecycled check avoids recycling it twice.
            if (backgroundBitmap != null) {
                if (backgroundBitmap.isRecycled() == false) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
            }

            imageMatrix = null;
            previewMatrix = null;

            // Unbinding clears the bound view fields. Nulling the unbinder stops a second
            // closeActivity from calling unbind again, which would throw.
            if (butterKnifeUnbinder != null) {
                butterKnifeUnbinder.unbind();
                butterKnifeUnbinder = null;
            }
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, resultIntent);
            finish();
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchPreviewActivity ActivityCloseData Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the receiver is active only while the activity is resumed, and queued
        // frames are dropped on pause.
        unregisterBatteryReceiver();
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBatteryReceiver();
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            String className = getClass().getSimpleName();
            // Reports a screen view named after this class; analytics failures are ignored.
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(LiveWatchPreviewActivity.this, className);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            super.onTouchEvent(event);

            // No tap is handled until loadWatchFace has built the painter.
            if (event == null || painter == null) {
                return false;
            }

            int action = event.getAction();
            // Only the initial touch counts, and only inside previewRect, edges included. Example:
            // with left 40 and top 60, a touch at (100, 150) reaches onSingleTap as (60, 90),
            // relative to the preview's corner.
            if (action == MotionEvent.ACTION_DOWN) {
                if (event.getX() < previewRect.left) {
                    return false;
                } else if (event.getX() > previewRect.right) {
                    return false;
                } else if (event.getY() < previewRect.top) {
                    return false;
                } else if (event.getY() > previewRect.bottom) {
                    return false;
                }
                int x = (int) (event.getX() - previewRect.left);
                int y = (int) (event.getY() - previewRect.top);
                painter.getWatchData().onSingleTap(x, y, event.getEventTime());
            }
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchPreviewActivity onTouchEvent Exception");
            FirebaseCrashLog.logException(e);
        }
        // Always reports the event as not consumed.
        return false;
    }

    // Start this Activity with startActivityForResult.
    public static void start(Activity caller, int requestCode) {
        Intent i = new Intent(caller, LiveWatchPreviewActivity.class);
        caller.startActivityForResult(i, requestCode);
        caller.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * True when the activity is null, finishing or has no window; the repaint callback checks this
     * before each frame.
     */
    private boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity != null && activity.isFinishing()) {
            return true;
        } else if (activity != null && activity.getWindow() == null) {
            return true;
        }
        return false;
    }

    private void paintPreview() {
        try {

            // Without a painter, nothing is drawn and no next message is posted, so the loop ends.
            if (painter != null && painter.getWatchData() != null) {
                painter.setAmbient(ambientMode);
                if (showWeather) {
                    try {
                        if (weatherInfo != null) {
                            InstantData.getInstance().setWeatherCurrent(weatherInfo);
                            // Units go to the weather object InstantData holds after
                            // setWeatherCurrent. Any weather failure is ignored, so the frame
                            // still draws.
                            if (InstantData.getInstance().weatherCurrent != null) {
                                InstantData.getInstance().weatherCurrent.setIsCelsius(isCelsius);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // The render area is previewRect with each edge cut to an int, so a left of 40.7
                // becomes 40.
                Rect src = new Rect();
                src.left = (int) (previewRect.left);
                src.right = (int) (previewRect.right);
                src.top = (int) (previewRect.top);
                src.bottom = (int) (previewRect.bottom);
                Bitmap bitmap;
                // Round faces are wrapped in RoundImage before display; square faces show the
                // rendered bitmap directly.
                if (round == true) {
                    RoundImage roundedImage = new RoundImage(painter.renderBitmap(src));
                    getPreview().setImageDrawable(roundedImage);
                } else {
                    bitmap = painter.renderBitmap(src);
                    getPreview().setImageBitmap(bitmap);
                }
                // getPreview resizes the view to previewRect on every frame, and these
                // translations then move it to the rectangle's corner.
                getPreview().setTranslationX(previewRect.left);
                getPreview().setTranslationY(previewRect.top);

                if (m_ProgressView != null) {
                    m_ProgressView.setVisibility(View.GONE);
                }

                // Next frame in 100 ms, about ten frames a second while resumed.
                handler.sendEmptyMessageDelayed(0, 100);
            }

        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchPreviewActivity ExePreviewPainting Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    private void loadBackgroundImage() {
        try {

            // Without a stored background image name, the background view is left as it is.
            if (backgroundImagePath == null) {
                return;
            }

            File imageFile = new File(backgroundImagePath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at half the width and height, a quarter of the pixels: a 1080 x 1920 file
            // gives a 540 x 960 bitmap.
            opts.inSampleSize = 2;
            backgroundBitmap = BitmapFactory.decodeFile(imageFile.getPath(), opts);
            if (backgroundBitmap == null) {
                return;
            }
            // The restored image matrix positions the bitmap; ImageView applies an image matrix
            // only with scale type MATRIX.
            m_BGImageView.setImageMatrix(imageMatrix);
            m_BGImageView.setImageBitmap(backgroundBitmap);

        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchPreviewActivity LoadBGImage Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    private boolean loadWatchFace() {
        try {

            WatchData data;

            LiveWatchFileUtils liveWatchSetInfo = new LiveWatchFileUtils();
            String previewLdwFilename = PreferencesManager.getInstance().getWatchfacePreviewLdwFileName(LiveWatchPreviewActivity.this);

            // Reads the preview slot. Its result is not checked, so with no saved file the getters
            // return defaults: zero sizes, round on, ambient off and an empty image name.
            liveWatchSetInfo.loadSettings(LiveWatchPreviewActivity.this, true);

            ambientMode = liveWatchSetInfo.isAmbientMode();
            round = liveWatchSetInfo.getRound();
            String backgroundImageName = liveWatchSetInfo.getBackgroundImageName();
            float[] values = liveWatchSetInfo.getImageMatrix();
            float[] previewValues = liveWatchSetInfo.getLayoutMatrix();

            imageMatrix.setValues(values);
            previewMatrix.setValues(previewValues);

            imageRect.set(0, 0, 0, 0);
            imageMatrix.mapRect(imageRect);
            imageRect.right = imageRect.left + liveWatchSetInfo.getWidth();
            imageRect.bottom = imageRect.top + liveWatchSetInfo.getHeight();

            // Mapping an empty rect at the origin gives the point the matrix moves (0, 0) to,
            // which for an affine matrix is its translation. The stored size is then added
            // unscaled, as for imageRect above. Example: a translation of (40, 60) and a preview
            // of 320 x 320 give previewRect (40, 60, 360, 380).
            previewRect.set(0, 0, 0, 0);
            previewMatrix.mapRect(previewRect);
            previewRect.right = previewRect.left + liveWatchSetInfo.getPreviewWidth();
            previewRect.bottom = previewRect.top + liveWatchSetInfo.getPreviewHeight();

            // This directory supplies both the background image path and the watch data, so a null
            // result stops loading.
            File previewFile = ClockWidgetUtil.getLivewallpaperPreviewDir(LiveWatchPreviewActivity.this);

            if (previewFile == null) {
                return false;
            }

            if (backgroundImageName != null && backgroundImageName.isEmpty() == false) {
                // A null or empty name clears the path, so loadBackgroundImage skips decoding.
                backgroundImagePath = previewFile.getPath() + "/" + backgroundImageName;
            } else {
                backgroundImagePath = null;
            }

            if (customization != null) {
                customization = null;
            }

            data = ClockWidgetUtil.loadWatchData(LiveWatchPreviewActivity.this, previewFile);
            if (data == null) {
                return false;
            }

            painter = new ClockWidgetPainter(LiveWatchPreviewActivity.this, data);
            // Customization is looked up for the preview file name stored in preferences. Ambient
            // state is then applied, and custom element visibility is updated to match it.
            customization = Custom.getCustomizationFull(LiveWatchPreviewActivity.this, painter.getWatchData(), previewLdwFilename);
            painter.setAmbient(ambientMode);
            Custom.updateCustomVisibility(painter.getWatchData(), painter.getAmbientManager());

            // Screen shape is global in InstantData; getPreview sets it again before every frame.
            if (round == true) {
                InstantData.getInstance().setCurrentScreenShape(InstantData.ScreenShape.round);
            } else {
                InstantData.getInstance().setCurrentScreenShape(InstantData.ScreenShape.square);
            }

        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchPreviewActivity LoadWatchFace Exception");
            FirebaseCrashLog.logException(e);
            return false;
        }

        return true;
    }

    /**
     * Sizes m_Preview to previewRect, for example 360 - 40 = 320 px wide, then resets the shape.
     * Any exception, such as after the views are unbound, returns null, and the failure that
     * follows is caught and logged by paintPreview.
     */
    private ImageView getPreview() {
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_Preview.getLayoutParams();

            params.width = (int) (previewRect.right - previewRect.left);
            params.height = (int) (previewRect.bottom - previewRect.top);

            m_Preview.setLayoutParams(params);

            if (round == true) {
                InstantData.getInstance().setCurrentScreenShape(InstantData.ScreenShape.round);
            } else {
                InstantData.getInstance().setCurrentScreenShape(InstantData.ScreenShape.square);
            }

            return m_Preview;
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchPreviewActivity getPreview Exception");
            FirebaseCrashLog.logException(e);
            return null;
        }
    }

    private void registerBatteryReceiver() {

        // The flag stops a second registration on repeated onResume calls.
        if (receiverRegistered) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Registered on the application context, so unregisterBatteryReceiver has to use that
            // same context.
            getApplicationContext().registerReceiver(batteryReceiver, filter);
            receiverRegistered = true;
        } catch (Exception e) {
            FirebaseCrashLog.logMessage("LiveWatchPreviewActivity registerReceiver Exception");
            FirebaseCrashLog.logException(e);
        }
    }

    private synchronized void emptyHook() {
    }

    private void unregisterBatteryReceiver() {
        // The flag is cleared first so the next onResume registers again.
        receiverRegistered = false;
        getApplicationContext().unregisterReceiver(batteryReceiver);
    }
}
