/*
 * Draws a text string with a Paint inside the object's rectangle. createPaint chooses colour,
 * typeface and fake bold from custom settings, the color and font fields and font files listed in
 * resources. Each frame, drawData formats the text, sets opacity, text size and letter spacing,
 * then stores the baseline position from getTextPosition in DrawData. drawCanvas draws the text at
 * that position, per character on older platforms when spacing is set. createPaint must run first,
 * because getTextSizeToFit, getTextPosition and drawData all use the paint.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class TextWatchObject extends BaseWatchObject {
    /**
     * Used here only to find font files for getDefaultFontName.
     */
    private HashMap<String, String> resources;
    /**
     * Zero means the size is fitted to the rectangle each frame.
     */
    private int textSize;
    private String text;
    private TextType[] textType;
    private String color;
    /**
     * parse never sets this; only the RawWatchObject constructor does.
     */
    private String font;
    private int letterSpacing;

    protected transient Paint paint;

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public String getFont() {
        return font;
    }

    public String getColor() {
        return color;
    }

    public HashMap<String, String> getResources() {
        return resources;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getText() {
        return text;
    }

    public TextType[] getTextType() {
        return textType;
    }

    public TextWatchObject(HashMap<String, String> params, String[] fonts) {
        super(params);
    }

    public TextWatchObject(HashMap<String, String> params) {
        super(params);
    }

    /**
     * The text is measured at 48 and scaled linearly. Bounds 96×24 in a 120×40 rect give w = 60
     * and h = 80, so 60 is returned and the text fits both ways. This changes the paint's text
     * size, which the caller then replaces.
     */
    float getTextSizeToFit(String text, float width, float height) {
        final float TEXT_SIZE = 48;

        paint.setTextSize(TEXT_SIZE);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        float w = (TEXT_SIZE * width) / bounds.width();
        float h = (TEXT_SIZE * height) / bounds.height();
        return Math.min(w, h);
    }

    @Override
    public void parse(HashMap<String, String> params) {
        super.parse(params);

        text = params.get("text");

        if (params.containsKey("textsize")) {
            // Integer.valueOf throws NumberFormatException if the value is not an integer.
            textSize = Integer.valueOf(params.get("textsize"));
        }
        if (params.containsKey("letterSpacing")) {
            letterSpacing = Integer.valueOf(params.get("letterSpacing"));
        }

        if (params.containsKey("color")) {
            color = params.get("color");
        }
        if (!TextUtils.isEmpty(params.get("texttype"))) {
            String[] texttypes = params.get("texttype").split("\\|");
            textType = new TextType[texttypes.length];
            for (int i = 0; i < texttypes.length; i++) {
                textType[i] = TextType.valueOf(texttypes[i]);
            }
        }
        // Same comma-separated key=value format as the image text object, where an entry without
        // '=' maps to itself.
        if (params.containsKey("resource")) {
            resources = new HashMap<>();
            String[] rs = params.get("resource").split(",");
            for (String r : rs) {
                String[] split = r.split("=");
                if (split.length > 1) {
                    resources.put(split[0], split[1]);
                } else {
                    resources.put(split[0], split[0]);
                }
            }
        }
    }

    /**
     * Returns the x and baseline y for drawText. Text bounds are relative to the baseline origin,
     * with bounds.top negative, so subtracting bounds.top and bounds.left aligns the glyph box,
     * not the origin.
     */
    float[] getTextPosition(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        float left;
        float top;

        boolean horizontalSet = false, verticalSet = false;

        left = getRect().left;
        top = getRect().top;

        if (gravity != null) {
            for (int i = 0; i < gravity.length; i++) {
                switch (gravity[i]) {
                    case top:
                        top = getRect().top - bounds.top;
                        verticalSet = true;
                        break;
                    case bottom:
                        top = getRect().bottom - bounds.height() - bounds.top;
                        verticalSet = true;
                        break;
                    case left:
                        left = getRect().left - bounds.left;
                        horizontalSet = true;
                        break;
                    case right:
                        left = getRect().left + (getRect().width() - bounds.width()) - bounds.left;
                        horizontalSet = true;
                        break;
                    case center_horizontal:
                        left = getRect().left + (getRect().width() - bounds.width()) / 2.0F - bounds.left;
                        horizontalSet = true;
                        break;
                    case center_vertical:
                        // Rect centerY 150 with bounds top -30 and height 40 gives baseline 150 +
                        // 30 - 20 = 160, so the glyphs span 130..170. height/2 is integer
                        // division.
                        top = getRect().centerY() - bounds.top - bounds.height() / 2;
                        verticalSet = true;
                        break;
                    case center:
                        top = getRect().centerY() - bounds.top - bounds.height() / 2;
                        verticalSet = true;
                        left = getRect().left + (getRect().width() - bounds.width()) / 2.0F - bounds.left;
                        horizontalSet = true;
                        break;
                    case baseline:
                        // Puts the baseline on the rect bottom, so descenders fall below the
                        // rectangle.
                        top = getRect().bottom;
                        verticalSet = true;
                        break;
                }
            }
        }

        // With no gravity on an axis, the glyph box is centred on that axis.
        if (!verticalSet)
            top = getRect().centerY() - bounds.top - bounds.height() / 2;
        if (!horizontalSet)
            left = getRect().left + (getRect().width() - bounds.width()) / 2.0F - bounds.left;
        return new float[]{left, top};
    }

    /**
     * Returns the font named by the font field when resources hold it, otherwise the first .ttf or
     * .otf value in HashMap iteration order, or null if there is none.
     */
    private String getDefaultFontName() {
        if (resources != null) {
            if (!TextUtils.isEmpty(font)) {
                if (resources.containsValue(font)) {
                    return font;
                }
                if (resources.containsKey(font)) {
                    return resources.get(font);
                }
            }
            for (String val : resources.values()) {
                if (val.endsWith(".ttf") || val.endsWith(".otf")) {
                    if (resources.containsValue(val)) {
                        return val;

                    }

                }

            }

        }
        return null;
    }

    /**
     * Colour and font come from custom settings first; the fallbacks below fill what those left
     * unset.
     */
    @Override
    public void createPaint() {
        paint = new Paint();
        boolean customColorSet = false;

        if (custom != null) {
            for (Custom custom : this.custom) {

                if (custom.equals(Custom.color)) {
                    if (!TextUtils.isEmpty(watchData.customColor)) {
                        paint.setColor(Color.parseColor(watchData.customColor));
                        customColorSet = true;

                    } else {
                        if (!TextUtils.isEmpty(color)) {
                            paint.setColor(Color.parseColor(color));
                        }else{
                            paint.setColor(Color.BLACK);
                        }

                    }
                } else if (custom.equals(Custom.font)) {
                    // The custom font name is resolved by watchData.getFont. Without one, the
                    // default font from resources is used.
                    if (!TextUtils.isEmpty(watchData.customFont)) {
                        paint.setTypeface(watchData.getFont(watchData.customFont));
                    } else if (!TextUtils.isEmpty(getDefaultFontName())) {
                        paint.setTypeface(watchData.getFont(getDefaultFontName()));
                    } else {
                        paint.setTypeface(null);
                    }
                }
            }

        }
        // If no typeface was set yet, fall back to the default font from resources, or leave it
        // null.
        if (paint.getTypeface() == null) {
            if (!TextUtils.isEmpty(getDefaultFontName())) {
                paint.setTypeface(watchData.getFont(getDefaultFontName()));
            } else {
                paint.setTypeface(null);
            }
        }
        if (this.textType != null) {
            // Reset first, so the paint is bold only when some entry in textType is bold.
            paint.setFakeBoldText(false);
            for (TextType type : textType) {
                switch (type) {
                    case bold:
                        paint.setFakeBoldText(true);
                        break;
                }
            }
        }
        // Unless the custom colour was applied, the colour ends as the color field or white,
        // replacing anything set in the loop above.
        if (!customColorSet) {
            if (!TextUtils.isEmpty(color)) {
                paint.setColor(Color.parseColor(color));
            } else {
                paint.setColor(Color.WHITE);
            }
        }
    }

    @Override
    protected void drawCanvas(Canvas canvas, DrawData data) {
        super.drawCanvas(canvas, data);
        if (letterSpacing == 0) {
            // The position was computed in drawData, and y is a baseline, not a top.
            canvas.drawText(data.text, data.textPositonX, data.textPositionY, paint);
        } else {
            drawTextWithSpace(canvas, data.text, data.textPositonX, data.textPositionY, paint, letterSpacing);
        }
    }

    @Override
    public void drawData(DrawData data, int alpha) {
        String text = getFormattedText(this.text);

        data.text = text;

        if (this.custom != null) {
            for (Custom custom : this.custom) {
                if (custom.equals(Custom.opacity)) {
                    paint.setAlpha((int) (255 * watchData.customOpacity));
                }
            }
        }
        // Otherwise the fixed size is divided by watchData.getRatio(); for example, 30 with a
        // ratio of 1.5 gives 20.
        if (textSize == 0) {
            paint.setTextSize(getTextSizeToFit(text, getRect().width(), getRect().height()));
        } else {
            paint.setTextSize((float) textSize / watchData.getRatio());
        }
        // The pixel spacing is converted to ems at the text size set just above, every frame.
        if (letterSpacing > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For example, 4 px at text size 20 gives 0.2 em.
            float spacing = letterSpacing / paint.getTextSize();
            paint.setLetterSpacing(spacing);
        }

        // Position is computed after the size is set, since getTextBounds measures at the paint's
        // current text size and typeface.
        float pos[] = getTextPosition(text);
        data.textPositonX = pos[0];
        data.textPositionY = pos[1];

        rotateCanvas(data);
        // A positive alpha argument overrides opacity. Zero or a negative value leaves the alpha as
        // it is.
        if(alpha > 0) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    protected String getFormattedText(String text) {
        String display_text = super.getFormattedText(text);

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

    /**
     * From Lollipop on, spacing is already on the paint through setLetterSpacing, so a single draw
     * suffices. Before that, each character is drawn alone and x advances by its glyph width plus
     * space.
     */
    private void drawTextWithSpace(Canvas c, String text, float x, float y, Paint p, int space) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            c.drawText(text, x, y, p);
        } else {
            Rect bounds = new Rect();
            for (int i = 0; i < text.length(); i++) {
                // With a null canvas nothing is drawn, but x still advances.
                if (c != null)
                    c.drawText(String.valueOf(text.charAt(i)), x, y, p);
                int spacing;
                // A space has empty glyph bounds, so its advance width from measureText is used
                // instead.
                if (text.charAt(i) == ' ') {
                    spacing = Math.round(p.measureText(String.valueOf(text.charAt(i))));
                } else {
                    p.getTextBounds(text, i, i + 1, bounds);
                    spacing = bounds.width();
                }
                x += spacing + space;
            }
        }
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    public TextWatchObject(RawWatchObject data) {
        super(data);

        List<TextType> textTypeList = data.textType;
        // Converts the raw list to the array form that parse produces; a null list leaves no
        // transforms.
        textType = (textTypeList == null ? null : textTypeList.toArray(new TextType[textTypeList.size()]));
        text = data.text;
        textSize = data.textSize;
        font = data.font;
        color = data.color;
        // The same map object as the raw data is kept, not a copy.
        resources = data.resources;
        letterSpacing = data.letterSpacing;
    }
}
