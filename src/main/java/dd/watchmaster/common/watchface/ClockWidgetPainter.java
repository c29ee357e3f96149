/*
 * Renders a watch face described by WatchData into an off-screen bitmap the size of the requested
 * bounds. The constructor links every watch object back to the data, sets up the debug paints and
 * starts sensor updates. Each renderBitmap call updates the bounds, refreshes the compass, reuses
 * or rebuilds the buffer, then writes a screen status into the shared InstantData singleton. It
 * then either lets WatchData draw or hands the canvas to AmbientManager. setAmbient switches the
 * ambient flag and passes it on to the sensors, the data's active state and InstantData.
 */
package dd.watchmaster.common.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import dd.watchmaster.common.watchface.watchdata.BaseWatchObject;
import dd.watchmaster.common.watchface.watchdata.InstantData;
import dd.watchmaster.common.watchface.watchdata.InstantData.ScreenStatus;
import dd.watchmaster.common.watchface.watchdata.WatchData;

public class ClockWidgetPainter {

    private final WearSensorManager sensorManager;
    private final AmbientManager ambientManager;
    /**
     * Stays false unless changed here. strokePaint starts out transparent, so even an enabled
     * border draws nothing until its colour is changed.
     */
    private transient boolean debugBorderEnabled = false;
    /**
     * Reused from frame to frame while the bounds stay equal, which avoids a new allocation on
     * every render.
     */
    private Bitmap bitmapBuffer;
    private Canvas bitmapCanvas;

    private WatchData watchData;
    private Rect lastBounds = null;
    public Paint strokePaint;
    public Paint textPaint;
    private boolean ambientActive;

    public ClockWidgetPainter(Context context, final WatchData watchData) {

        this.watchData = watchData;

        linkWatchObjects();

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(3f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.TRANSPARENT);

        textPaint = new Paint();
        textPaint.setTextSize(15);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        this.ambientManager = new AmbientManager(context);
        this.sensorManager = new WearSensorManager(context);
        this.sensorManager.start(watchData);
        this.watchData.setContext(context);
    }

    private void linkWatchObjects() {
        // Objects are converted only when the list is null or empty, so a list already built by
        // ClockWidgetUtil.loadWatchData is kept and only relinked.
        if (watchData.getObjectList() == null || watchData.getObjectList().size() < 1) {
            watchData.convertWatchObject();
        }
        for (BaseWatchObject watchObject : watchData.getObjectList()) {
            watchObject.setWatchData(watchData);
        }
    }

    public Bitmap renderBitmap(Rect bounds) {
        System.currentTimeMillis();

        watchData.updateBoundIfNecessary(bounds);

        sensorManager.refreshCompass();

        // On the first call lastBounds is null and bounds.equals(null) is false, so a buffer is
        // allocated. A later change, say from 400x400 to 390x390, replaces the buffer and its
        // canvas.
        if (bitmapBuffer == null || !bounds.equals(lastBounds)) {
            bitmapBuffer = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmapBuffer);
            lastBounds = bounds;
        }

        AmbientManager.Ambient ambientMode = ambientManager.getAmbient();
        // isAmbientSupported always returns true, so this branch is taken when the screen is
        // ambient and the mode is anything but normal.
        if (isAmbient() && isAmbientSupported() && !ambientMode.equals(AmbientManager.Ambient.normal)) {
            switch (ambientMode) {
                // normal_hour_min and gray still draw the full face. They only set a different
                // status, which the watch objects can read from InstantData.
                case normal_hour_min:
                    InstantData.getInstance().setCurrentScreenStatus(ScreenStatus.time_only);
                    watchData.draw(bitmapCanvas, false);
                    break;
                case gray:
                    InstantData.getInstance().setCurrentScreenStatus(ScreenStatus.amb_gray);
                    watchData.draw(bitmapCanvas, false);
                    break;
                default:
                    // The default case covers the simple_* modes. CLEAR wipes the reused buffer
                    // first, and AmbientManager then paints it black.
                    bitmapCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    ambientManager.draw(bitmapCanvas);
                    break;
            }

        } else {
            ScreenStatus status;
            // Reached when not in ambient, or in ambient with mode normal. The latter draws the
            // full face as amb_full.
            if (isAmbient()) {
                status = ScreenStatus.amb_full;
            } else {
                status = ScreenStatus.normal;
            }
            InstantData.getInstance().setCurrentScreenStatus(status);
            watchData.draw(bitmapCanvas, false);
        }

        if (debugBorderEnabled) {
            // The rectangle is inset by one pixel so its right and bottom edges fall inside the
            // bitmap.
            bitmapCanvas.drawRect(new Rect(0, 0, bitmapCanvas.getWidth() - 1, bitmapCanvas.getHeight() - 1), strokePaint);
        }

        return bitmapBuffer;
    }

    public WatchData getWatchData() {
        return watchData;
    }

    public boolean isAmbient() {
        return ambientActive;
    }

    public boolean isAmbientSupported() {
        return true;
    }

    public void setAmbient(boolean ambient) {
        this.ambientActive = ambient;
        sensorManager.setAmbient(ambient);
        // The watch data is inactive exactly while the screen is ambient.
        watchData.setActive(!ambient);

        // Sets the status at once, so it is right before the next frame. renderBitmap may then
        // refine it to time_only or amb_gray.
        if (ambient) {
            InstantData.getInstance().setCurrentScreenStatus(ScreenStatus.amb_full);
        } else {
            InstantData.getInstance().setCurrentScreenStatus(ScreenStatus.normal);
        }

    }

    public AmbientManager getAmbientManager() {
        return ambientManager;
    }

}
