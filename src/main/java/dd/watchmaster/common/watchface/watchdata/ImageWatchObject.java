/*
 * Draws one bitmap for a watch-face object, scaled so its height fills the object's rectangle, and
 * applies the face's custom color and opacity to the paint. parse fills the resources map from a
 * comma-separated "resource" value, and drawCanvas looks up the image for one map value through
 * watchData. drawData sets up the paint before drawing, so createPaint must run first because the
 * paint is transient and stays null until then.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import dd.watchmaster.common.util.WmLogger;

import java.util.HashMap;

public class ImageWatchObject extends BaseWatchObject {
    // serialized data
    protected HashMap<String, String> resources;

    // just run time data
    protected transient Paint paint;


    @SuppressWarnings("unused")
    public ImageWatchObject(HashMap<String, String> value) {
        super(value);
    }

    /**
     * The raw object's map is assigned by reference, so this object and rawWatchObject share the
     * same map.
     */
    public ImageWatchObject(RawWatchObject rawWatchObject) {
        super(rawWatchObject);
        resources = rawWatchObject.resources;
    }

    @Override
    public void createPaint() {
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void drawCanvas(Canvas canvas, DrawData drawData) {
        super.drawCanvas(canvas, drawData);

        // Takes the first map value; an empty map draws nothing. With several entries, HashMap
        // order decides which one is drawn.
        if (resources.isEmpty())
            return;
        Bitmap image = watchData.getImage(this, (String) resources.values().toArray()[0]);
        if (image == null)
            return;

        // The destination keeps the image's aspect ratio by dividing both sides by height ratio: a
        // 200x100 image in a rect 50 high gives ratio 2 and a 100x50 destination at the rect's
        // top-left.
        RectF src = new RectF(0, 0, image.getWidth(), image.getHeight());
        float ratio = (float) image.getHeight() / getRect().height();
        // The negated test also catches NaN (0/0) as well as zero or negative ratios, falling back
        // to the image's natural size.
        if(!(ratio > 0)) {
            ratio = 1;
        }
        // The int casts truncate: a 201-wide image at ratio 2 gets 100, not 100.5.
        src.right = (int)(src.right / ratio);
        src.bottom = (int)(src.bottom / ratio);
        src.offset(getRect().left, getRect().top);
        canvas.drawBitmap(image, new Rect(0,0,image.getWidth(),image.getHeight()), src, paint);
    }

    @Override
    public void drawData(DrawData drawData, int alpha) {
        if (custom != null) {
            for (Custom custom : this.custom) {
                if (custom.equals(Custom.color)) {
                    if (!TextUtils.isEmpty(watchData.customColor)) {
                        // The lighting filter multiplies each channel by the parsed custom color;
                        // a malformed color string makes parseColor throw.
                        paint.setColorFilter(new LightingColorFilter(Color.parseColor(watchData.customColor), 1));
                    } else {
                        paint.setColorFilter(null);
                    }
                } else if (custom.equals(Custom.opacity)) {
                    // customOpacity is scaled from 0..1 to 0..255, e.g. 0.5 gives 127 after
                    // truncation.
                    paint.setAlpha((int) (watchData.customOpacity * 255));
                }
            }
        }
        // Runs after the custom opacity so a positive alpha argument overrides it. The paint keeps
        // this alpha on later frames.
        if (alpha > 0) {
            paint.setAlpha(alpha);
        }
        rotateCanvas(drawData);
    }

    @Override
    public void parse(HashMap<String, String> value) {
        super.parse(value);
        if (resources == null) {
            resources = new HashMap<>();
        }
        if (value.containsKey("resource")) {
            // "a=x.png,b" yields {a: x.png, b: b}; a bare name maps to itself, and a repeated key
            // keeps the last value.
            for (String res : value.get("resource").split(",")) {
                String[] pair = res.split("=");
                if (pair.length > 1)
                    resources.put(pair[0], pair[1]);
                else
                    resources.put(pair[0], pair[0]);
            }
        }
        // An empty resource map is only logged; parsing continues and drawCanvas later draws
        // nothing.
        try {
            if (resources.size() < 1) {
                throw new Exception();
            }
        } catch (Exception e) {
            WmLogger.e(WmLogger.TAG.DRAW, e);
        }
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    public HashMap<String, String> getResources() {
        return resources;
    }

    public void setResources(HashMap<String, String> resources) {
        this.resources = resources;
    }
}
