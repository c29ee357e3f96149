/*
 * Overlays a phone-shaped frame on a separate ImageView and lets the user pan and pinch that
 * image. The image placement is a Matrix that this view owns and pushes to the ImageView. The
 * first draw after an ImageView is attached fits the real display size into this view to get
 * deviceRect. updateDeviceLayout then derives the scale limits and a starting matrix from the
 * drawable's intrinsic size. Touch events feed a ScaleGestureDetector and a GestureDetector whose
 * listeners edit that same matrix and clamp it to visibleRect according to scaleType.
 * computeMatrix converts the current placement to real-display coordinates, so it needs a prior
 * draw.
 */
package com.obnovo.hdwallpaper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.obnovo.commons.DisplayManager;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.system.GestureDetectorUtils;
import com.obnovo.hdwallpaper.system.MatrixUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceView extends View {
    // Objects--------------------------------------------------------------------------------------
    private WeakReference<ImageView> imageViewRef;
    private Drawable deviceBoxDrawable;
    private Drawable softKeyDrawable;
    private Drawable statusBarDrawable;
    private Paint maskPaint;
    private Paint textPaint;
    /**
     * Shared by both gesture listeners, updateDeviceLayout and computeMatrix, and changed in
     * place, so a matrix handed to setMatrix is itself altered by later gestures.
     */
    private Matrix imageMatrix;
    /**
     * Formatted once in initView, so the mock status bar shows the time the view was set up, not a
     * running clock.
     */
    private String timeText;
    /**
     * Offset from the frame's top-right corner to where the clock text is drawn: the text's
     * measured width or height plus a 5dp margin.
     */
    private PointF textOffset;
    /**
     * Screen outline in this view's coordinates; null until the first draw after construction or
     * after resetImageView.
     */
    private RectF deviceRect;
    /**
     * Area the pan clamp measures against: a copy of deviceRect, or the whole view when scaleType
     * is MATRIX.
     */
    private RectF visibleRect;
    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private ImageView.ScaleType scaleType;
    // Variables------------------------------------------------------------------------------------
    private int statusBarHeight;
    private int softKeyHeight;
    private boolean deviceBoxVisible = true;
    private boolean touchable = true;
    /**
     * minScale and maxScale come from the frame-to-image ratios in updateDeviceLayout; pinching
     * may go down to half of minScale and up to twice maxScale.
     */
    private float minScale;
    private float maxScale;
    /**
     * The zoom cap used in place of the doubled maxScale while centerScale is set.
     */
    private float fitScale;
    private boolean zoomable;
    private boolean firstImagePosTop = false;
    private boolean centerScale = false;
    /**
     * Set once updateDeviceLayout finishes; while false, draw keeps retrying the layout whenever
     * the image view has a drawable.
     */
    private boolean imageLaidOut = false;
    /**
     * Reused buffer, so getScale reads the matrix on every pinch event without allocating.
     */
    private final float[] tmpValues = new float[9];

    private final GestureDetector.SimpleOnGestureListener scrollListener =
            new GestureDetector.SimpleOnGestureListener() {
                // Claiming the down event makes gestureDetector.onTouchEvent return true, which
                // makes onTouchEvent return true so the rest of the gesture is delivered here.
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                    ImageView imageView = getImageView();

                    if (imageView == null) return false;
                    if (imageMatrix == null) return false;

                    // distanceX and distanceY are the previous position minus the current one, so
                    // negating them moves the image with the finger.
                    imageMatrix.postTranslate(-distanceX, -distanceY);

                    Drawable d = imageView.getDrawable();

                    if (d != null) {
                        // Maps the drawable's intrinsic bounds through the already-translated
                        // matrix to find where the image now lies.
                        RectF imageRect = new RectF();
                        imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        imageMatrix.mapRect(imageRect);
                        RectF visibleRect = new RectF(DeviceView.this.visibleRect);
                        // visibleRect is in this view's coordinates; shifting by the image view's
                        // padding puts it in the content coordinates the image matrix works in.
                        visibleRect.offset(-imageView.getPaddingLeft(), -imageView.getPaddingTop());


                        // Crop mode: no image edge may come inside visibleRect, so the image
                        // always covers it. For example, an image left edge at 10 with a visible
                        // left of 0 shifts the image by -10.
                        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                            if (imageRect.left > visibleRect.left) {
                                imageMatrix.postTranslate(visibleRect.left - imageRect.left, 0);
                            }

                            if (imageRect.top > visibleRect.top) {
                                imageMatrix.postTranslate(0, visibleRect.top - imageRect.top);
                            }

                            if (imageRect.right < visibleRect.right) {
                                imageMatrix.postTranslate(visibleRect.right - imageRect.right, 0);
                            }

                            if (imageRect.bottom < visibleRect.bottom) {
                                imageMatrix.postTranslate(0, visibleRect.bottom - imageRect.bottom);
                            }

                        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                            // Inside mode: the mirror of crop, pulling any edge that crosses
                            // outside visibleRect back onto it.
                            if (imageRect.left < visibleRect.left) {
                                imageMatrix.postTranslate(visibleRect.left - imageRect.left, 0);
                            }

                            if (imageRect.top < visibleRect.top) {
                                imageMatrix.postTranslate(0, visibleRect.top - imageRect.top);
                            }

                            if (imageRect.right > visibleRect.right) {
                                imageMatrix.postTranslate(visibleRect.right - imageRect.right, 0);
                            }

                            if (imageRect.bottom > visibleRect.bottom) {
                                imageMatrix.postTranslate(0, visibleRect.bottom - imageRect.bottom);
                            }

                        } else if (scaleType == ImageView.ScaleType.MATRIX) {
                            // Free mode: an edge may travel as far as the opposite side of
                            // visibleRect and no further, so part of the image stays at least
                            // touching the visible area.
                            if (imageRect.right < visibleRect.left) {
                                imageMatrix.postTranslate(visibleRect.left - imageRect.right, 0);
                            }

                            if (imageRect.bottom < visibleRect.top) {
                                imageMatrix.postTranslate(0, visibleRect.top - imageRect.bottom);
                            }

                            if (imageRect.left > visibleRect.right) {
                                imageMatrix.postTranslate(visibleRect.right - imageRect.left, 0);
                            }

                            if (imageRect.top > visibleRect.bottom) {
                                imageMatrix.postTranslate(0, visibleRect.bottom - imageRect.top);
                            }
                        }
                    }

                    // Pushed even when the image view has no drawable, in which case the
                    // translation is applied without any clamp.
                    imageView.setImageMatrix(imageMatrix);
                    return true;
                }
            };

    private final ScaleGestureDetector.OnScaleGestureListener scaleListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    ImageView imageView = getImageView();

                    if (imageView == null) return true;
                    if (imageMatrix == null) return true;

                    // Because onScale returns true, getScaleFactor is relative to the previous
                    // event, so postScale about the pinch focus accumulates the zoom.
                    if (zoomable) {
                        float scaleFactor = detector.getScaleFactor();
                        float focusX = detector.getFocusX();
                        float focusY = detector.getFocusY();

                        imageMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);

                        // Scale read after this event's factor is applied. Each limit check
                        // multiplies by limit over current, landing exactly on the limit. For
                        // example, maxScale 1.5 gives a cap of 3, and a current scale of 3.3 is
                        // multiplied by 3/3.3.
                        float currentScale = getScale();
                        float pinchMaxScale = maxScale * 2;
                        float pinchMinScale = minScale / 2;

                        // With centerScale the image can never be zoomed past fitScale, the scale
                        // at which the whole image fits the frame.
                        if (centerScale) {
                            if (currentScale > fitScale) {
                                float targetScale = fitScale / currentScale;
                                imageMatrix.postScale(targetScale, targetScale, focusX, focusY);
                            }

                        } else {
                            if (currentScale > pinchMaxScale) {
                                float targetScale = pinchMaxScale / currentScale;
                                imageMatrix.postScale(targetScale, targetScale, focusX, focusY);
                            }
                        }

                        // The lower bound is half of minScale in both modes.
                        if (currentScale < pinchMinScale) {
                            float targetScale = pinchMinScale / currentScale;
                            imageMatrix.postScale(targetScale, targetScale, focusX, focusY);
                        }

                        imageView.setImageMatrix(imageMatrix);
                    }

                    // Returning true even when zoom is off or nothing is attached lets the
                    // detector reset its reference span on each event.
                    return true;
                }
            };
    // Variables------------------------------------------------------------------------------------
    // Constructor----------------------------------------------------------------------------------
    public DeviceView(Context context) {
        this(context, null);
    }

    public DeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }
    // Constructor----------------------------------------------------------------------------------
    // Interface------------------------------------------------------------------------------------
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retVal = false;
        // The scale detector sees every event. The gesture detector runs only when no pinch is in
        // progress, because the || short-circuits, so panning pauses during a pinch. Both
        // detectors are null after clearReferences, so touches are ignored until setImageView
        // re-initialises them.
        if (touchable && scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector != null
                    && (scaleDetector.isInProgress() || gestureDetector.onTouchEvent(event))) {
                retVal = true;
            }
        }
        return retVal;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Without a live image view nothing is drawn over the default view content.
        ImageView imageView = getImageView();
        if (imageView == null) {
            return;
        }

        int w;
        int h;
        w = getWidth();
        h = getHeight();
        // The real display size is fitted into this view's width and height, with the image view's
        // padding passed in a Rect that holds padding amounts rather than coordinates. Mapping the
        // display-sized rect through that matrix gives the on-screen frame.
        if (deviceRect == null) {
            Point point = DisplayManager.getInstance().getRealSize(getContext());
            Rect padDrawableRect = new Rect();
            padDrawableRect.top = imageView.getPaddingTop();
            padDrawableRect.left = imageView.getPaddingLeft();
            padDrawableRect.right = imageView.getPaddingRight();
            padDrawableRect.bottom = imageView.getPaddingBottom();
            Matrix mat = MatrixUtils.createFitMatrixInRect(
                    point.x, point.y, w, h, padDrawableRect);
            deviceRect = new RectF(0, 0, point.x, point.y);
            mat.mapRect(deviceRect);
            updateDeviceLayout();
        } else if (!imageLaidOut && imageView.getDrawable() != null) {
            updateDeviceLayout();
        }

        if (deviceBoxVisible) {
            // The four mask rects tile everything outside deviceRect without overlap: a top strip
            // up to the frame's right, a right strip down to its bottom, a left strip from its
            // top, and a bottom strip from its left.
            canvas.drawRect(0, 0, deviceRect.right, deviceRect.top, maskPaint);
            canvas.drawRect(deviceRect.right, 0, w, deviceRect.bottom, maskPaint);
            canvas.drawRect(0, deviceRect.top, deviceRect.left, h, maskPaint);
            canvas.drawRect(deviceRect.left, deviceRect.bottom, w, h, maskPaint);

            // The status bar sits along the frame's top edge and the soft keys along its bottom;
            // the outline drawable goes last so it is painted over both.
            statusBarDrawable.setBounds(
                    Math.round(deviceRect.left),
                    Math.round(deviceRect.top),
                    Math.round(deviceRect.right),
                    Math.round(deviceRect.top + statusBarHeight));
            statusBarDrawable.draw(canvas);
            // The clock's baseline is textOffset.y below the frame top, and the text ends a margin
            // short of the right edge.
            canvas.drawText(timeText, deviceRect.right - textOffset.x, deviceRect.top
                    + textOffset.y, textPaint);
            softKeyDrawable.setBounds(
                    Math.round(deviceRect.left),
                    Math.round(deviceRect.bottom - softKeyHeight),
                    Math.round(deviceRect.right),
                    Math.round(deviceRect.bottom));
            softKeyDrawable.draw(canvas);
            deviceBoxDrawable.setBounds(
                    Math.round(deviceRect.left),
                    Math.round(deviceRect.top),
                    Math.round(deviceRect.right),
                    Math.round(deviceRect.bottom));
            deviceBoxDrawable.draw(canvas);
        }
    }
    // Interface------------------------------------------------------------------------------------
    // Method---------------------------------------------------------------------------------------
    private void clearReferences() {
        deviceBoxDrawable = null;
        statusBarDrawable = null;
        softKeyDrawable = null;
        maskPaint = null;
        imageMatrix = null;
        imageLaidOut = false;
        gestureDetector = null;
        scaleDetector = null;
        imageViewRef = null;
    }

    /**
     * Creates the detectors, paints and bar drawables; setImageView also calls it after
     * clearReferences has nulled the detector. Bars are 14dp and 18dp high, text is 7sp with a 5dp
     * margin.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        gestureDetector = new GestureDetectorCompat(context, scrollListener);
        GestureDetectorUtils.setTouchSlop(gestureDetector, 0);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        maskPaint = new Paint();
        // Semi-transparent black (alpha 0xAA) used to dim everything outside the frame.
        maskPaint.setColor(0xAA000000);
        maskPaint.setStyle(Paint.Style.FILL);
        deviceBoxDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.device_box, null);
        statusBarDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.device_status_bar, null);
        softKeyDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.device_soft_key, null);

        statusBarHeight = (int) DisplayManager.getInstance().dpToPx(getContext(), 14);
        softKeyHeight = (int) DisplayManager.getInstance().dpToPx(getContext(), 18);

        float textSize = DisplayManager.getInstance().spToPx(getContext(), 7);
        float margin = DisplayManager.getInstance().dpToPx(getContext(), 5);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        timeText = format.format(new Date());

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        Rect textBound = new Rect();
        textPaint.getTextBounds(timeText, 0, timeText.length(), textBound);
        textOffset = new PointF();
        // For example, a text width of 30 px and a margin of 10 px start the text 40 px left of
        // the frame's right edge.
        textOffset.x = textBound.width() + margin;
        textOffset.y = textBound.height() + margin;
    }

    /**
     * Returns null when no view was ever set or when it has been collected; the latter also runs
     * clearReferences, so a single collection resets this whole view.
     */
    private ImageView getImageView() {
        ImageView imageView = null;
        if (imageViewRef == null) {
            return null;
        }

        imageView = imageViewRef.get();
        if (imageView == null) {
            clearReferences();
        }
        return imageView;
    }

    public boolean getTouchable() {
        return this.touchable;
    }

    /**
     * Read only by the pinch handler, so it takes effect from the next scale event.
     */
    public void setCenterScale(boolean centerScale) {
        this.centerScale = centerScale;
    }

    /**
     * Hides the mask, bars and frame while layout and gestures keep working; no invalidate is
     * issued, so it shows on the next draw.
     */
    public void setDeviceBox(boolean visible) {
        deviceBoxVisible = visible;
    }

    /**
     * Read only by updateDeviceLayout, so it must be set before the layout runs to change the
     * starting position.
     */
    public void setFirstImagePosTop(boolean top) {
        firstImagePosTop = top;
    }

    /**
     * Replaces the matrix that gestures edit but does not push it to the image view; the next
     * gesture does that, and a later updateDeviceLayout replaces it.
     */
    public void setMatrix(Matrix matrix) {
        this.imageMatrix = matrix;

    }
    /**
     * Rebuilds the starting matrix at once, discarding any pan or zoom; it has no effect until
     * deviceRect exists.
     */
    public void setScaleType(ImageView.ScaleType type) {
        this.scaleType = type;
        updateDeviceLayout();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * Image view size minus its padding, which is the space the matrix positions the image in; 0
     * when there is no view.
     */
    private int getImageContentHeight(ImageView imageView) {
        if (imageView == null) {
            return 0;
        }
        return (imageView.getHeight() - imageView.getPaddingTop()
                - imageView.getPaddingBottom());
    }

    /**
     * Width counterpart of getImageContentHeight, also 0 with no view.
     */
    private int getImageContentWidth(ImageView imageView) {
        if (imageView == null) {
            return 0;
        }
        return (imageView.getWidth() - imageView.getPaddingLeft()
                - imageView.getPaddingRight());
    }

    /**
     * Re-initialises after clearReferences; the invalidate triggers the draw that computes
     * deviceRect on first attach.
     */
    public void setImageView(ImageView imageView) {
        if (gestureDetector == null) {
            initView(getContext(), null, 0);
        }
        imageViewRef = new WeakReference<ImageView>(imageView);
        invalidate();
    }

    /**
     * Clearing deviceRect makes the next draw refit the frame and redo the layout, for example
     * after this view changes size.
     */
    public void resetImageView(ImageView imageView) {
        deviceRect = null;
        setImageView(imageView);
    }

    /**
     * Any exception, such as from a null drawable, is caught and leaves imageLaidOut false so that
     * draw retries later.
     */
    private void updateDeviceLayout() {
        try {
            ImageView imageView = getImageView();
            if (imageView == null) {
                return;
            }
            if (deviceRect == null) {
                return;
            }

            // In MATRIX mode the whole view is the visible area, so the image may be dragged
            // beyond the frame.
            if (scaleType != ImageView.ScaleType.MATRIX) {
                visibleRect = new RectF(deviceRect);

            } else {
                visibleRect = new RectF(0, 0, this.getWidth(), this.getHeight());
            }

            float currentWidth = getImageContentWidth(imageView);
            float currentHeight = getImageContentHeight(imageView);
            Drawable drawable = imageView.getDrawable();

            int imgWidth = drawable.getIntrinsicWidth();
            int imgHeight = drawable.getIntrinsicHeight();
            // For example, a 360x640 frame and a 720x640 image give ratios 0.5 and 1. That makes
            // maxScale 1 (covers the frame) and fitScale and minScale 0.5 (fits inside). minScale
            // is also capped at 1, so small images are never enlarged.
            float deviceWidthRatio = deviceRect.width() / imgWidth;
            float deviceHeightRatio = deviceRect.height() / imgHeight;

            maxScale = Math.max(deviceWidthRatio, deviceHeightRatio);
            minScale = Math.min(1f, Math.min(deviceWidthRatio, deviceHeightRatio));

            fitScale = Math.min(deviceWidthRatio, deviceHeightRatio);

            float widthRatio;
            float heightRatio;
            // CENTER_CROP covers the frame, FIT_XY stretches each axis to it, and any other type
            // fits inside without enlarging.
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                widthRatio = maxScale;
                heightRatio = maxScale;
            } else if (scaleType == ImageView.ScaleType.FIT_XY) {
                widthRatio = deviceWidthRatio;
                heightRatio = deviceHeightRatio;
            } else {
                widthRatio = minScale;
                heightRatio = minScale;
            }

            imageMatrix = new Matrix();

            imageMatrix.postScale(widthRatio, heightRatio);

            // Centred horizontally in the image view's content area. Vertically, top placement
            // leaves a tenth of the spare height above the image instead of half: spare height 200
            // puts the top at 20 rather than 100.
            if (firstImagePosTop) {
                imageMatrix.postTranslate((currentWidth - imgWidth * widthRatio) / 2f,
                        (currentHeight - imgHeight * heightRatio) / 10);
            } else {
                imageMatrix.postTranslate((currentWidth - imgWidth * widthRatio) / 2f,
                        (currentHeight - imgHeight * heightRatio) / 2f);
            }

            // The image view applies setImageMatrix only in MATRIX mode; this view's scaleType
            // stays as the clamp rule for gestures.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(imageMatrix);
            imageLaidOut = true;
        } catch (Exception e) {
            imageLaidOut = false;
        }
    }

    /**
     * Maps the on-screen image placement onto the real display. It moves the origin to the frame's
     * corner, adding back the padding since imageMatrix works in content coordinates. It then
     * scales by real height over frame height, and pre-scales by intrinsic height over
     * sourceHeight to match a source of that size. Needs the device rect from a prior draw and a live image view.
     */
    public Matrix computeMatrix(float sourceHeight) {
        ImageView imageView = getImageView();

        float paddingTop = 0;
        float paddingLeft = 0;
        if (imageView != null) {
            paddingTop = imageView.getPaddingTop();
            paddingLeft = imageView.getPaddingLeft();
        }

        Point point = DisplayManager.getInstance().getRealSize(getContext());
        // For example, a 1920 px tall display shown in a 640 px frame gives deviceRatio 3, and a
        // 1080 px tall drawable for a 2160 px source gives drawableRatio 0.5.
        float deviceRatio = point.y / deviceRect.height();
        float drawableRatio = imageView.getDrawable().getIntrinsicHeight() / sourceHeight;
        Matrix posMatrix = new Matrix(imageMatrix);
        posMatrix.postTranslate(-deviceRect.left + paddingLeft, -deviceRect.top + paddingTop);
        posMatrix.postScale(deviceRatio, deviceRatio);
        posMatrix.preScale(drawableRatio, drawableRatio);
        return posMatrix;
    }

    /**
     * Length of the matrix's first column, which is the x-axis scale even under rotation; a plain
     * scale of 2 returns 2.
     */
    private float getScale() {
        imageMatrix.getValues(tmpValues);
        float m00 = tmpValues[Matrix.MSCALE_X];
        float m10 = tmpValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(m00 * m00 + m10 * m10);
    }

    // Method---------------------------------------------------------------------------------------
}
