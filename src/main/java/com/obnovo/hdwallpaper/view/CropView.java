/*
 * Overlays an ImageView with a movable, resizable crop rectangle, dimming everything outside it
 * and framing it with a drawable. The first draw after an ImageView is attached maps the
 * drawable's intrinsic bounds through the image matrix into imageRect, derives the minimum crop
 * size and builds cropRect, which lives in coordinates relative to imageRect's top-left corner. A
 * down event is hit-tested once to pick a drag mode, and later scroll and pinch events move or
 * reshape cropRect according to that mode, then push it back inside the image. In free mode edges
 * move independently; otherwise cropRatio (width over height) is kept. getRelativeCropRect reports
 * the result as fractions of the image size.
 */
package com.obnovo.hdwallpaper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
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
import com.obnovo.hdwallpaper.fragment.SimpleUploadFilterFragment;
import com.obnovo.hdwallpaper.spirit.system.GestureDetectorUtils;

import java.lang.ref.WeakReference;

/**
 * Shows nothing until setImageView or resetImageView supplies an ImageView whose drawable is
 * already set; the geometry is built lazily in draw, so getters that read it are only meaningful
 * after the first draw.
 */
public final class CropView extends View {
    // Styles
    private Drawable cropDrawable;
    /**
     * Frame drawn around the crop in free mode; setFreeModeBoxIcon can replace it.
     */
    private Drawable freeModeDrawable;
    /**
     * Semi-transparent black fill for the four strips outside the crop.
     */
    private Paint paint;

    // Interaction
    private GestureDetectorCompat gestureDetector;
    /**
     * Receives every touch event before the gesture detector, so a pinch takes priority over a
     * drag.
     */
    private ScaleGestureDetector scaleDetector;
    /**
     * Bitmask of the edges, or INSIDE, grabbed at the last down event; it stays fixed for the rest
     * of that gesture.
     */
    private int dragMode = NON;
    /**
     * Width in pixels (32dp) of the grab band centred on each crop edge, used by hitTest.
     */
    private int touchSlop;

    // Input - lifecycle-dependent
    private WeakReference<ImageView> imageViewRef;
    /**
     * The ImageView's image matrix, read at initialisation and used to map the drawable's bounds
     * into view space.
     */
    private Matrix imageMatrix;

    // Configuration
    private float cropRatio;
    /**
     * When true, edges move independently and no aspect ratio is kept; when false, cropRatio
     * (width / height, 0 meaning match the image) is enforced.
     */
    private boolean freeMode;

    /**
     * Padding of the ImageView, added to imageRect's position because the image matrix places the
     * drawable inside the padding.
     */
    private PointF imageOffset = new PointF();
    /**
     * Smallest crop width and height in pixels, set at initialisation to 90dp capped at half the
     * image's width and half its height.
     */
    private PointF minSize = new PointF();

    // Runtime state, initialized in draw()
    private RectF imageRect;
    /**
     * imageRect is in the ImageView's content coordinates; cropRect is relative to imageRect's
     * top-left, spanning 0..width and 0..height of the image. Either being null makes the next
     * draw rebuild both.
     */
    private RectF cropRect;

    /**
     * Notified with the new fractional crop on each free-mode edge drag and each pinch; moving the
     * whole rect or resizing with a fixed ratio does not notify it.
     */
    private SimpleUploadFilterFragment.ResolutionCallback resolutionCallback = null;

    /**
     * Each edge is one bit, so a corner is the OR of its two edges and clampCropRect can test
     * edges with &; INSIDE is a separate bit that hitTest only assigns alone.
     */
    private static final int NON = 0x00;
    private static final int LEFT = 0x01;
    private static final int TOP = 0x02;
    private static final int RIGHT = 0x04;
    private static final int BOTTOM = 0x08;
    private static final int INSIDE = 0x10;
    private static final int TOP_LEFT = TOP | LEFT;
    private static final int TOP_RIGHT = TOP | RIGHT;
    private static final int BOTTOM_LEFT = BOTTOM | LEFT;
    private static final int BOTTOM_RIGHT = BOTTOM | RIGHT;

    public CropView(Context context) {
        super(context, null);
        init(context, null, 0);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Drops every reference once the ImageView has been collected; afterwards imageViewRef is
     * null, so getImageView returns null and draw stops early.
     */
    private void release() {
        cropDrawable = null;
        freeModeDrawable = null;
        paint = null;
        imageMatrix = null;
        gestureDetector = null;
        scaleDetector = null;
        imageViewRef = null;
    }

    /**
     * Returns null both before any ImageView was set and after it was collected; in the second
     * case it also calls release.
     */
    private ImageView getImageView() {
        if (imageViewRef == null)
            return null;
        final ImageView imageView = imageViewRef.get();
        if (imageView == null)
            release();
        return imageView;
    }

    /**
     * Draws the dim strips and the frame under a translation to imageRect's top-left plus padding,
     * so cropRect's own coordinates can be used directly on the canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        final ImageView imageView = getImageView();
        if (imageView == null)
            return;

        // Runs on the first draw after an ImageView is set and after resetImageView clears the
        // rects; it needs the ImageView to already hold a drawable.
        if ((imageRect == null) || (cropRect == null)) {
            // (Re-)initialize
            final Drawable imageDrawable = imageView.getDrawable();

            // Starts from the drawable's intrinsic size at the origin; mapRect then moves and
            // scales it by the image matrix to where the picture actually appears.
            imageRect = new RectF();
            imageRect.right = imageDrawable.getIntrinsicWidth();
            imageRect.bottom = imageDrawable.getIntrinsicHeight();

            imageMatrix = imageView.getImageMatrix();
            imageMatrix.mapRect(imageRect);

            // Example: if 90dp converts to 270 px and the image is shown at 600x300 px, the caps
            // are 300 and 150, so both minimum sides become 150.
            minSize.x = DisplayManager.getInstance().dpToPxInt(getContext(), 90.f);
            minSize.y = DisplayManager.getInstance().dpToPxInt(getContext(), 90.f);
            minSize.x = min(minSize.x, imageRect.width() / 2, imageRect.height() / 2);
            minSize.y = min(minSize.y, imageRect.width() / 2, imageRect.height() / 2);

            // The image matrix places the drawable relative to the content area, so the padding is
            // kept and added when drawing and hit-testing.
            imageOffset.x = imageView.getPaddingLeft();
            imageOffset.y = imageView.getPaddingTop();

            updateCropRect();
        }

        canvas.translate(imageRect.left + imageOffset.x, imageRect.top + imageOffset.y);

        // The strips wind around the crop without overlapping: top from the left edge to
        // cropRect.right, right down to cropRect.bottom, left from cropRect.top down, bottom from
        // cropRect.left across; together they cover the image outside the crop.
        canvas.drawRect(0, 0, cropRect.right, cropRect.top, paint);
        canvas.drawRect(cropRect.right, 0, imageRect.right - imageRect.left, cropRect.bottom, paint);
        canvas.drawRect(0, cropRect.top, cropRect.left, imageRect.bottom - imageRect.top, paint);
        canvas.drawRect(cropRect.left, cropRect.bottom, imageRect.right - imageRect.left, imageRect.bottom - imageRect.top, paint);

        // The frame drawable is stretched to the crop bounds, rounded to whole pixels.
        if (freeMode) {
            freeModeDrawable.setBounds(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math.round(cropRect.bottom));
            freeModeDrawable.draw(canvas);
        } else {
            cropDrawable.setBounds(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math.round(cropRect.bottom));
            cropDrawable.draw(canvas);
        }
    }

    public float getCropRatio() {
        return cropRatio;
    }

    /**
     * Returns the live rect in content coordinates, or null before the first draw and after
     * resetImageView.
     */
    public RectF getImageRect() {
        return imageRect;
    }

    /**
     * Divides each crop edge by the image size, giving fractions in 0..1 independent of display
     * scale. Example: image 600x300 and crop (33.3, 0, 566.7, 300) give about (0.056, 0, 0.944,
     * 1). Needs the first draw to have built both rects.
     */
    public RectF getRelativeCropRect() {
        final float imageWidth = imageRect.width();
        final float imageHeight = imageRect.height();
        final RectF relativeCrop = new RectF(cropRect);
        relativeCrop.top /= imageHeight;
        relativeCrop.left /= imageWidth;
        relativeCrop.right /= imageWidth;
        relativeCrop.bottom /= imageHeight;
        return relativeCrop;
    }

    /**
     * Ignores touches until the first draw has built the geometry.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageRect == null)
            return false;

        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector is skipped, so the same fingers do not
        // also drag an edge.
        if (scaleDetector.isInProgress())
            return true;
        // onDown always returns true, so a down on this view is consumed and the following moves
        // keep arriving.
        if (gestureDetector.onTouchEvent(event))
            return true;
        return false;
    }

    /**
     * Discards the user's crop and rebuilds the default one for the current mode; before the first
     * draw it only stores the value.
     */
    public void setCropRatio(float ratio) {
        cropRatio = ratio;
        updateCropRect();
    }

    /**
     * Likewise resets the crop: the full image in free mode, otherwise the largest centred rect of
     * cropRatio.
     */
    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
        updateCropRect();
    }

    /**
     * The new frame is picked up on the next draw; no redraw is requested here.
     */
    public void setFreeModeBoxIcon(int resID) {
        freeModeDrawable = ResourcesCompat.getDrawable(getResources(), resID, null);
    }


    public void setResolutionCallback(SimpleUploadFilterFragment.ResolutionCallback callback) {
        this.resolutionCallback = callback;
    }

    /**
     * Down chooses the drag mode once; each scroll then applies only the movement since the
     * previous scroll event.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            // Touch coordinates are shifted by padding and imageRect's origin into cropRect's
            // coordinate space before hit-testing.
            final float adjustedX = event.getX() - imageOffset.x - imageRect.left;
            final float adjustedY = event.getY() - imageOffset.y - imageRect.top;
            dragMode = hitTest(adjustedX, adjustedY);
            return true;
        }

        // distanceX and distanceY are previous minus current position, so they are negated to get
        // the finger's movement.
        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            // A down outside the grab bands and outside the crop selects NON, and the whole
            // gesture is then ignored.
            if (dragMode == NON)
                return true;

            if (dragMode == INSIDE) {
                // Move crop rect
                final RectF oldCropRect = new RectF(cropRect);
                cropRect.offset(-distanceX, -distanceY);
                // Passing false makes the bounds step shift the whole rect back inside instead of
                // trimming it, so a move does not shrink the crop, in free mode too.
                constrainCropRect(false, oldCropRect, 0);
            } else {
                // Free mode moves only the grabbed edges; with a fixed ratio resizeCrop keeps
                // cropRatio.
                if (freeMode) {
                    clampCropRect(-distanceX, -distanceY);
                    if (resolutionCallback != null)
                        resolutionCallback.onCropRectChanged(getRelativeCropRect());
                } else
                    resizeCrop(-distanceX, -distanceY);
            }

            invalidate();
            return true;
        }
    };

    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new
            ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Each side moves out by (factor - 1) times the full size, so the size changes
                    // by twice that. Example: width 200 and factor 1.1 give widthDiff 20 and a new
                    // width of 240. Both sides use the same factor, so the current aspect ratio is
                    // kept.
                    final float widthDiff = (detector.getScaleFactor() - 1) * cropRect.width();
                    final float heightDiff = (detector.getScaleFactor() - 1) * cropRect.height();
                    final RectF oldCropRect = new RectF(cropRect);
                    cropRect.inset(-widthDiff, -heightDiff);
                    // The old rect supplies the centre if constrainCropRect must resize; the
                    // current mode decides whether out-of-bounds edges shift or are trimmed.
                    constrainCropRect(freeMode, oldCropRect, 0);
                    if (resolutionCallback != null)
                        resolutionCallback.onCropRectChanged(getRelativeCropRect());
                    invalidate();
                    return true;
                }
            };


    /**
     * Sets up the detectors, the dim paint and both frame drawables; the gesture detector's own
     * touch slop is passed zero through a helper, while the separate 32dp touchSlop field sizes
     * the edge grab bands.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        GestureDetectorUtils.setTouchSlop(gestureDetector, 0);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);

        paint = new Paint();
        // Black with alpha 0xaa in ARGB.
        paint.setColor(0xaa000000);
        paint.setStyle(Paint.Style.FILL);

        cropDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.crop_box, null);
        freeModeDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.crop_free_box_upload, null);

        touchSlop = DisplayManager.getInstance().dpToPxInt(context, 32.f);
    }

    /**
     * Moves a single edge while keeping cropRatio. The first clamp keeps the edge inside the image
     * and also limits it by the room on the perpendicular sides, because the other dimension is
     * recentred afterwards.
     */
    private void resizeEdge(float deltaX, float deltaY) {
        if (dragMode == LEFT) {
            // Example with cropRatio 1, left 100, top 40 and 60 px free below: the limits 100 - 20
            // and 100 - 30 stop left at 80 however far it is dragged.
            cropRect.left = max(cropRect.left + deltaX, 0, cropRect.left - cropRect.top * cropRatio / 2, cropRect.left - (imageRect.height() - cropRect.bottom) * cropRatio / 2);
            // The second clamp keeps the width at least minSize.x and the derived height, width /
            // cropRatio, at least minSize.y.
            cropRect.left = min(cropRect.left, cropRect.right - minSize.x, cropRect.right - minSize.y * cropRatio);
        } else if (dragMode == TOP) {
            cropRect.top = max(cropRect.top + deltaY, 0, cropRect.top - cropRect.left * cropRatio / 2, cropRect.top - (imageRect.width() - cropRect.right) * cropRatio / 2);
            cropRect.top = min(cropRect.top, cropRect.bottom - minSize.y, cropRect.bottom - minSize.x / cropRatio);
        } else if (dragMode == RIGHT) {
            cropRect.right = min(cropRect.right + deltaX, imageRect.width(), cropRect.right + cropRect.top * cropRatio / 2, cropRect.right + (imageRect.height() - cropRect.bottom) * cropRatio / 2);
            cropRect.right = max(cropRect.right, cropRect.left + minSize.x, cropRect.left + minSize.y * cropRatio);
        } else if (dragMode == BOTTOM) {
            cropRect.bottom = min(cropRect.bottom + deltaY, imageRect.height(), cropRect.bottom + cropRect.left * cropRatio / 2, cropRect.bottom + (imageRect.width() - cropRect.right) * cropRatio / 2);
            cropRect.bottom = max(cropRect.bottom, cropRect.top + minSize.y, cropRect.top + minSize.x / cropRatio);
        }

        // Recentres the other dimension about its current centre so its size follows the moved
        // edge through cropRatio; corners never reach here because resizeCrop sends them to
        // resizeCorner.
        if ((dragMode == LEFT) || (dragMode == RIGHT)) {
            final float centerY = cropRect.centerY();
            cropRect.top = centerY - cropRect.width() / cropRatio / 2;
            cropRect.bottom = centerY + cropRect.width() / cropRatio / 2;
        } else if ((dragMode == TOP) || (dragMode == BOTTOM)) {
            final float centerX = cropRect.centerX();
            cropRect.left = centerX - cropRect.height() * cropRatio / 2;
            cropRect.right = centerX + cropRect.height() * cropRatio / 2;
        }
    }

    /**
     * Free-mode resize: tests each edge bit, so a corner mode such as TOP_LEFT (0x03) moves two
     * edges. Each edge is held inside the image and at least minSize from its opposite edge; the
     * minimum is applied last, so it wins if the two clash.
     */
    private void clampCropRect(float deltaX, float deltaY) {
        if ((dragMode & LEFT) != NON) {
            cropRect.left = max(cropRect.left + deltaX, 0);
            cropRect.left = min(cropRect.left, cropRect.right - minSize.x);
        }

        if ((dragMode & TOP) != NON) {
            cropRect.top = max(cropRect.top + deltaY, 0);
            cropRect.top = min(cropRect.top, cropRect.bottom - minSize.y);
        }
        if ((dragMode & RIGHT) != NON) {
            cropRect.right = min(cropRect.right + deltaX, imageRect.width());
            cropRect.right = max(cropRect.right, cropRect.left + minSize.x);
        }

        if ((dragMode & BOTTOM) != NON) {
            cropRect.bottom = min(cropRect.bottom + deltaY, imageRect.height());
            cropRect.bottom = max(cropRect.bottom, cropRect.top + minSize.y);
        }
    }

    /**
     * Corner drag with a fixed aspect ratio. Only deltaY is used. The opposite corner stays fixed
     * and the horizontal edge is derived as height * cropRatio.
     */
    private void resizeCorner(float deltaX, float deltaY) {
        // Example with cropRatio 2, left 40, top 50 and deltaY -30: max(20, 0, 50 - 20) gives top
        // 30, so the height grows by 20 and left moves to right - height * 2, which is 40 further
        // left, landing on 0.
        if (dragMode == TOP_LEFT) {
            cropRect.top = max(cropRect.top + deltaY, 0, cropRect.top - cropRect.left / cropRatio);
            cropRect.top = min(cropRect.top, cropRect.bottom - minSize.y, cropRect.bottom - minSize.x / cropRatio);
            cropRect.left = cropRect.right - cropRect.height() * cropRatio;
        } else if (dragMode == BOTTOM_LEFT) {

            // Bottom corners grow downward, limited by the image height and by the room beside the
            // moving side converted to height.
            cropRect.bottom = min(cropRect.bottom + deltaY, imageRect.height(), cropRect.bottom + cropRect.left / cropRatio);
            cropRect.bottom = max(cropRect.bottom, cropRect.top + minSize.y, cropRect.top + minSize.x / cropRatio);
            cropRect.left = cropRect.right - cropRect.height() * cropRatio;

        } else if (dragMode == TOP_RIGHT) {

            // Right corners convert the room to the right of the crop instead and move the right
            // edge while left stays fixed.
            cropRect.top = max(cropRect.top + deltaY, 0, cropRect.top - (imageRect.width() - cropRect.right) / cropRatio);
            cropRect.top = min(cropRect.top, cropRect.bottom - minSize.y, cropRect.bottom - minSize.x / cropRatio);
            cropRect.right = cropRect.left + cropRect.height() * cropRatio;

        } else if (dragMode == BOTTOM_RIGHT) {

            cropRect.bottom = min(cropRect.bottom + deltaY, imageRect.height(), cropRect.bottom + (imageRect.width() - cropRect.right) / cropRatio);
            cropRect.bottom = max(cropRect.bottom, cropRect.top + minSize.y, cropRect.top + minSize.x / cropRatio);
            cropRect.right = cropRect.left + cropRect.height() * cropRatio;

        }
    }

    /**
     * Clears both rects so the next draw rebuilds the geometry and the crop from the new
     * ImageView's drawable.
     */
    public void resetImageView(ImageView view) {
        imageRect = null;
        cropRect = null;
        setImageView(view);
    }

    /**
     * Keeps any existing rects, so the old crop geometry stays in use; a new image needs
     * resetImageView for the geometry to be rebuilt.
     */
    public void setImageView(ImageView view) {
        imageViewRef = new WeakReference<>(view);
        invalidate();
    }

    /**
     * Builds the default crop: in free mode the whole image, otherwise the largest rect of
     * cropRatio that fits, centred. Does nothing before the first draw, which calls it again once
     * imageRect exists.
     */
    private void updateCropRect() {
        if (imageRect == null)
            return;

        if (!freeMode) {
            final float imageRatio = imageRect.width() / imageRect.height();

            // Create crop rect and adjust it to aspect ratio
            cropRect = new RectF();
            // A zero ratio is replaced by the image's own ratio and stored, so later calls keep
            // it.
            if (cropRatio == 0)
                cropRatio = (imageRect.width() / imageRect.height());
            // Example: image 600x300 (ratio 2) and cropRatio 16/9 take the else branch: height
            // 300, width about 533.3, centred at left about 33.3.
            if (cropRatio > imageRatio) {
                cropRect.right = imageRect.width();
                cropRect.bottom = imageRect.width() / cropRatio;
                cropRect.offsetTo(0, (imageRect.height() / 2) - (cropRect.height() / 2));
            } else {
                cropRect.right = imageRect.height() * cropRatio;
                cropRect.bottom = imageRect.height();
                cropRect.offsetTo((imageRect.width() / 2) - (cropRect.width() / 2), 0);
            }
        } else {
            cropRect = new RectF();
            cropRect.right = imageRect.width();
            cropRect.bottom = imageRect.height();
        }

        invalidate();
    }

    /**
     * Repairs cropRect after a move or pinch. Each resize branch recurses and returns, so the
     * final bounds step runs only on a pass where no branch fired; after more than ten retries it
     * returns and leaves the rect as it is.
     */
    private void constrainCropRect(boolean isFreeMode, RectF oldCropRect, int retryCount) {
        // Avoid infinite recursion
        if (retryCount > 10)
            return;

        // With a fixed ratio, the rect's current width / height is kept while sides change, rather
        // than cropRatio itself.
        if (!isFreeMode) {
            // Aspect ratio case

            final float aspectRatio = cropRect.width() / cropRect.height();

            /* If the crop is wider than the image in its aspect ratio,
             * then adjust it such that the maximum side is in the present
             * maximum position, having aspect ratio constraint satisfied
             */
            if (imageRect.width() < cropRect.width()) {
                //noinspection SuspiciousNameCombination
                final float centerY = oldCropRect.centerY();

                // Too wide: take the full image width and derive the height from the aspect ratio
                // around the old rect's vertical centre.
                cropRect.left = 0;
                cropRect.right = imageRect.width();
                //noinspection SuspiciousNameCombination
                cropRect.top = centerY - (cropRect.width() / aspectRatio / 2);
                //noinspection SuspiciousNameCombination
                cropRect.bottom = centerY + (cropRect.width() / aspectRatio / 2);

                constrainCropRect(isFreeMode, oldCropRect, retryCount + 1);
                return;
            }

            /* If the crop is higher than the image in its aspect ratio,
             * then adjust it such that the maximum side is in the present
             * maximum position, having aspect ratio constraint satisfied
             */
            if (imageRect.height() < cropRect.height()) {
                //noinspection SuspiciousNameCombination
                final float centerX = oldCropRect.centerX();

                // Too tall: take the full image height and derive the width from the aspect ratio
                // around the old rect's horizontal centre.
                cropRect.top = 0;
                cropRect.bottom = imageRect.height();
                //noinspection SuspiciousNameCombination
                cropRect.left = centerX - (cropRect.height() * aspectRatio / 2);
                //noinspection SuspiciousNameCombination
                cropRect.right = centerX + (cropRect.height() * aspectRatio / 2);

                constrainCropRect(isFreeMode, oldCropRect, retryCount + 1);
                return;
            }

            /* If either crop side is smaller than the minimum requirement
             * then enlarge the limiting side to the minimum size and keep
             * the crop aspect ratio
             */
            if ((Math.round(minSize.x) > Math.round(cropRect.width())) || (Math.round(minSize.y) > Math.round(cropRect.height()))) {
                // The size test rounds to whole pixels, so a side that misses the minimum only by
                // float error is not resized; growth is centred on the old rect.
                final float centerX = oldCropRect.centerX();
                final float centerY = oldCropRect.centerY();

                // If crop ratio is larger than 1, then height is the limitation
                if (cropRatio > 1) {
                    // With cropRatio above 1 the height is the shorter side, so it is set to
                    // minSize.y and the width follows; otherwise the width is set to minSize.x and
                    // the height follows.
                    cropRect.top = centerY - minSize.y / 2;
                    cropRect.bottom = centerY + minSize.y / 2;
                    cropRect.left = centerX - (cropRect.height() * aspectRatio / 2);
                    cropRect.right = centerX + (cropRect.height() * aspectRatio / 2);
                }
                // Otherwise width is the limitation
                else {
                    cropRect.left = centerX - minSize.x / 2;
                    cropRect.right = centerX + minSize.x / 2;
                    cropRect.top = centerY - (cropRect.width() / aspectRatio / 2);
                    cropRect.bottom = centerY + (cropRect.width() / aspectRatio / 2);
                }

                constrainCropRect(isFreeMode, oldCropRect, retryCount + 1);
                return;
            }
        } else {
            // Free mode: enforce the minimum size around the previous center
            if (cropRect.width() < minSize.x) {
                // Free mode only widens a side below the minimum, around the old rect's centre; no
                // aspect ratio is kept.
                final float centerX = oldCropRect.centerX();
                cropRect.left = centerX - minSize.x / 2;
                cropRect.right = centerX + minSize.x / 2;
            }

            if (cropRect.height() < minSize.y) {
                final float centerY = oldCropRect.centerY();
                cropRect.top = centerY - minSize.y / 2;
                cropRect.bottom = centerY + minSize.y / 2;
            }
        }

        // Keep the crop rect inside the image
        if (0 > cropRect.left) {
            // Bounds step: with a fixed ratio an edge past the image shifts the opposite edge by
            // the same amount, so the size is kept; in free mode it only trims. Example: left -20
            // and right 180 become 0 and 200.
            if (!isFreeMode) {
                cropRect.right -= cropRect.left;
            }
            cropRect.left = 0;
        }

        if (0 > cropRect.top) {
            if (!isFreeMode) {
                cropRect.bottom -= cropRect.top;
            }

            cropRect.top = 0;
        }

        if (imageRect.width() < cropRect.right) {
            if (!isFreeMode) {
                cropRect.left += imageRect.width() - cropRect.right;
            }
            cropRect.right = imageRect.width();
        }

        if (imageRect.height() < cropRect.bottom) {
            if (!isFreeMode) {
                cropRect.top += imageRect.height() - cropRect.bottom;
            }
            cropRect.bottom = imageRect.height();
        }
    }

    /**
     * Corners go to resizeCorner and single edges to resizeEdge; both keep cropRatio.
     */
    private void resizeCrop(float deltaX, float deltaY) {
        if ((dragMode == TOP_LEFT) || (dragMode == TOP_RIGHT) || (dragMode == BOTTOM_LEFT) || (dragMode == BOTTOM_RIGHT))
            resizeCorner(deltaX, deltaY);
        else
            resizeEdge(deltaX, deltaY);
    }

    /**
     * Float helpers for the nested clamps in the resize methods.
     */
    private static float min(float a, float b) {
        return Math.min(a, b);
    }

    private static float min(float a, float b, float c) {
        return Math.min(Math.min(a, b), c);
    }

    private static float min(float a, float b, float c, float d) {
        return Math.min(Math.min(Math.min(a, b), c), d);
    }

    /**
     * Returns edge bits for points within touchSlop / 2 of an edge, two bits near a corner, INSIDE
     * for other points in the crop, and NON otherwise.
     */
    private int hitTest(float x, float y) {
        // Inner and outer rects bound a band touchSlop wide around each edge. Example: crop (100,
        // 100, 300, 300) with a 32 px slop gives inner (116, 116, 284, 284) and outer (84, 84,
        // 316, 316); a touch at (90, 90) hits TOP and LEFT, giving TOP_LEFT.
        final RectF innerCrop = new RectF(cropRect);
        innerCrop.inset(touchSlop / 2.0f, touchSlop / 2.0f);

        final RectF outerCrop = new RectF(cropRect);
        outerCrop.inset(-touchSlop / 2.0f, -touchSlop / 2.0f);

        int result = NON;

        // TOP is checked before BOTTOM and LEFT before RIGHT, so on a crop smaller than the band
        // the top and left edges win.
        if ((outerCrop.left < x) && (x < outerCrop.right)) {
            if ((outerCrop.top < y) && (y < innerCrop.top)) result |= TOP;
            else if ((innerCrop.bottom < y) && (y < outerCrop.bottom)) result |= BOTTOM;
        }

        if ((outerCrop.top < y) && (y < outerCrop.bottom)) {
            if ((outerCrop.left < x) && (x < innerCrop.left)) result |= LEFT;
            else if ((innerCrop.right < x) && (x < outerCrop.right)) result |= RIGHT;
        }

        // Inside crop rect?
        if ((result == NON) && cropRect.contains(x, y))
            result = INSIDE;

        return result;
    }

    /**
     * Counterparts of min, used for the lower bounds in the same clamps.
     */
    private static float max(float a, float b) {
        return Math.max(a, b);
    }

    private static float max(float a, float b, float c) {
        return Math.max(Math.max(a, b), c);
    }

    private static float max(float a, float b, float c, float d) {
        return Math.max(Math.max(Math.max(a, b), c), d);
    }
}
