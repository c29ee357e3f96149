/*
 * Draws a text string as a row of bitmaps, one per matched resource key, inside the object's
 * rectangle. parse or the RawWatchObject constructor fills the key-to-image map, the text
 * transforms and the letter spacing. Each frame, drawData formats the text into DrawData and sets
 * the paint's colour filter and alpha. drawCanvas then calls drawImageText, which splits the text
 * into keys, loads each image through watchData, scales the row to fit the rectangle, places it by
 * gravity and draws it. createPaint must run before drawData, because drawData writes to the paint
 * that drawImageText later draws with.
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
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextImageWatchObject extends BaseWatchObject {
    /**
     * Maps a text token to the image name passed to watchData.getImage; its keys are the only
     * tokens drawImageText can turn into images.
     */
    private HashMap<String, String> resources;
    private String text;
    /**
     * Applied in array order by getFormattedText.
     */
    private TextType[] textType;
    /**
     * Gap in pixels between neighbouring images before any shrink-to-fit; drawImageText scales it
     * down with the images when the row is too wide.
     */
    private int letterSpacing;

    /**
     * Built by createPaint, not parsed, and shared by drawData (alpha, filter) and drawImageText
     * (drawing).
     */
    protected transient Paint paint;

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public HashMap<String, String> getResources() {
        return resources;
    }

    public String getText() {
        return text;
    }

    public TextType[] getTextType() {
        return textType;
    }

    public TextImageWatchObject(HashMap<String, String> params) {
        super(params);
    }

    public void setResources(HashMap<String, String> resources) {
        this.resources = resources;
    }

    @Override
    public void parse(HashMap<String, String> params) {
        super.parse(params);

        text = params.get("text");

        // The resource value is a comma-separated list of key=value pairs, and an entry without
        // '=' maps to itself: "0=d0,:" gives {0→d0, :→:}.
        if(params.containsKey("resource")) {
            resources = new HashMap<>();
            String[] rs = params.get("resource").split(",");
            for(String r: rs) {
                String[] split = r.split("=");
                if(split.length > 1) {
                    resources.put(split[0], split[1]);
                } else {
                    resources.put(split[0], split[0]);
                }

            }
        }
        // Names are split on '|' and must match TextType constants exactly, since valueOf throws
        // IllegalArgumentException for any other name.
        if(!TextUtils.isEmpty(params.get("texttype"))) {
            String[] texttypes = params.get("texttype").split("\\|");
            textType = new TextType[texttypes.length];
            for (int i = 0; i < texttypes.length; i++) {
                textType[i] = TextType.valueOf(texttypes[i]);
            }
        }

        if(params.containsKey("letterSpacing")) {
            // Throws NumberFormatException if the value is not an integer.
            letterSpacing = Integer.valueOf(params.get("letterSpacing"));
        }


    }

    /**
     * Images are laid out in the order their tokens appear. Their scaled bounds are kept in the
     * RectF of each pair, which is shifted into place before drawing.
     */
    private void drawImageText(Canvas canvas, DrawData data) {
        Bitmap image = null;

        ArrayList<Pair<RectF, Bitmap>> images = new ArrayList<>();
        float maxRatio = 0;
        String txt = data.text;
        String foundKey = null;
        RectF rect = data.position;
        // Consume the text: a key equal to the whole rest wins, then any key it starts with;
        // characters without a matching key are skipped.
        while(txt.length() > 0) {
            foundKey = null;
            // HashMap key order is unspecified, so when two keys both prefix the rest (e.g. "1"
            // and "12"), which one is taken depends on iteration order.
            for (String key : resources.keySet()) {
                if (txt.equals(key)) {
                    foundKey = key;
                    txt = txt.substring(key.length(), txt.length());
                    break;
                }
            }
            if(foundKey == null) {
                for (String key : resources.keySet()) {
                    if(txt.startsWith(key)) {
                        foundKey = key;
                        txt = txt.substring(key.length(), txt.length());
                        break;
                    }
                }
            }
            if(foundKey != null){
                // If the image cannot be loaded, the token is still consumed, so it leaves no gap
                // in the row.
                image = watchData.getImage(this, resources.get(foundKey));
                if(image != null) {
                    RectF r = new RectF(0, 0, image.getWidth(), image.getHeight());
                    images.add(new Pair<>(r, image));
                }
            } else {
                // No key matched, so one character is dropped and matching resumes at the next.
                txt = txt.substring(1, txt.length());
            }

        }
        // maxRatio is the tallest image's height over the rect height: images 60 and 40 px tall in
        // a 30 px rect give 2, so they scale to 30 and 20. With no images it stays 0 and the loops
        // below do nothing.
        for (Pair<RectF, Bitmap> entry : images) {
            float ratio = entry.second.getHeight() / rect.height();
            if(maxRatio < ratio)
                maxRatio = ratio;
        }
        for (Pair<RectF, Bitmap> entry : images) {
            RectF r = entry.first;
            // Every image is divided by the same factor, so the tallest fills the rect height and
            // the others keep their relative size; smaller images are scaled up when the ratio is
            // below 1.
            r.right = (int) (r.right / maxRatio);
            r.bottom = (int) (r.bottom / maxRatio);
        }

        // Total row width: each image's width plus letterSpacing before every image once width is
        // non-zero. width is an int, so each += truncates.
        int width = 0;

        for (Pair<RectF, Bitmap> entry : images) {
            RectF r = entry.first;
            width += (r.width() + (width != 0 ? letterSpacing : 0));
        }

        int spacing = letterSpacing;
        // Too wide: everything shrinks again by width/rect.width. A 120 px row in 100 px gives
        // 1.2, so a 30 px image becomes 25 and spacing 5 becomes round(4.17) = 4.
        if(width> rect.width()){
            float ratio = (width)/rect.width();
            for (Pair<RectF, Bitmap> entry : images) {
                RectF r = entry.first;
                r.right = (int) (r.right / ratio);
                r.bottom = (int) (r.bottom / ratio);
            }
            spacing = Math.round(letterSpacing/ratio);
            width = 0;

            for (Pair<RectF, Bitmap> entry : images) {
                RectF r = entry.first;
                width += (r.width() + (width != 0 ? spacing : 0));
            }

        }

        float left = rect.left;
        float top = rect.top;

        boolean horizontalSet = false, verticalSet = false;

        // Running horizontal offset from left, advanced past each placed image.
        int x = 0;
        for (Pair<RectF, Bitmap> entry : images) {
            RectF r = entry.first;
            // Gravity entries are applied in order, so a later one overrides an earlier one on the
            // same axis. Vertical placement uses each image's own height, while horizontal
            // placement uses the whole row width.
            if (gravity != null) {
                for (int i = 0; i < gravity.length; i++) {
                    switch (gravity[i]) {
                        case top:
                            top = rect.top;
                            verticalSet = true;
                            break;
                        case bottom:
                            top = rect.bottom - r.height();
                            verticalSet = true;
                            break;
                        case left:
                            left = rect.left;
                            horizontalSet = true;
                            break;
                        case right:
                            left = rect.right - width;
                            horizontalSet = true;
                            break;
                        case center_horizontal:
                            left = rect.left + (rect.width() - width) / 2;
                            horizontalSet = true;
                            break;
                        case center_vertical:
                            top = rect.top + (rect.height() - r.height()) / 2;
                            verticalSet = false;
                            break;
                        case center:
                            top = rect.top + (rect.height() - r.height()) / 2;
                            verticalSet = true;
                            left = rect.left + (rect.width() - width) / 2;
                            horizontalSet = true;
                    }
                }
            }

            // With no gravity on an axis, the row is centred on that axis.
            if (!verticalSet)
                top = rect.top + (rect.height() - r.height()) / 2;
            if (!horizontalSet)
                left = rect.left + (rect.width() - width) / 2;
            // r still sits at the origin after scaling, so offset moves it to its final place.
            r.offset(left+x, top);

            x += (r.width() + spacing);
        }

        for (Pair<RectF, Bitmap> entry : images) {
            RectF r = entry.first;
            Bitmap b = entry.second;
            Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
            // The whole bitmap is scaled into r, using the filter and alpha that drawData set on
            // the paint.
            canvas.drawBitmap(b, src, r, paint);
        }
    }

    @Override
    public void createPaint() {
        // Bitmap filtering smooths the images, which are nearly always drawn at a scaled size.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void drawCanvas(Canvas canvas, DrawData data) {
        super.drawCanvas(canvas, data);
        drawImageText(canvas, data);
    }

    @Override
    public void drawData(DrawData data, int alpha) {
        // drawImageText reads the formatted text from here, not from the field.
        data.text = getFormattedText(this.text);

        if (this.custom != null) {
            for (Custom custom : this.custom) {
                if (custom.equals(Custom.color)) {
                    if (!TextUtils.isEmpty(watchData.customColor)) {
                        // The filter multiplies each channel by the custom colour, tinting white
                        // image pixels to it. Color.parseColor throws on an unparsable string.
                        paint.setColorFilter(new LightingColorFilter(Color.parseColor(watchData.customColor), 1));
                    }else{
                        paint.setColorFilter(null);
                    }
                } else if (custom.equals(Custom.opacity)) {
                    // For example, an opacity of 0.5 gives alpha 127 after the int cast.
                    paint.setAlpha((int)(255 * watchData.customOpacity));
                }
            }

        }
        // A positive alpha argument overrides opacity. Zero or a negative value leaves the alpha as
        // it is.
        if(alpha > 0) {
            paint.setAlpha(alpha);
        }
        rotateCanvas(data);
    }

    @Override
    protected String getFormattedText(String text) {
        String display_text = super.getFormattedText(text);

        // Transforms run in array order, so the last uppercase or lowercase wins; other types are
        // ignored here.
        if (textType != null) {
            for (TextType type : textType) {
                switch (type) {
                    case uppercase:
                        display_text = display_text.toUpperCase();
                        break;
                    case lowercase:
                        display_text = display_text.toLowerCase();
                        break;
                }
            }
        }
        return display_text;
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    public TextImageWatchObject(RawWatchObject data) {
        super(data);

        text = data.text;
        // The same map object as the raw data is kept, so later changes to either are visible to
        // both.
        resources = data.resources;

        List<TextType> textTypeList = data.textType;
        // Converts the raw list to the array form that parse also produces; a null list leaves no
        // transforms.
        textType = (textTypeList == null ? null : textTypeList.toArray(new TextType[textTypeList.size()]));
        letterSpacing = data.letterSpacing;
    }


}
