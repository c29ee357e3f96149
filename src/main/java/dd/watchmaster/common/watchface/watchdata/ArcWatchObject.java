/*
 * Draws an open arc, read from attribute maps or a raw object, whose colour, sweep angle and
 * stroke thickness are kept as text. drawData resolves those texts into numbers, configures the
 * paint and stores the bounds and sweep in the DrawData, which drawCanvas then reads. createPaint
 * must run before drawData, which dereferences the paint.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import java.util.HashMap;

public class ArcWatchObject extends BaseWatchObject {
    private String angle;
    private String color;
    /**
     * Not serialized with the other fields, so createPaint has to rebuild it after the object is
     * restored.
     */
    private transient Paint paint;
    private String thickness;

    public ArcWatchObject(HashMap<String, String> attributeChunk) {
        super(attributeChunk);
    }

    public ArcWatchObject(RawWatchObject rawWatchObject) {
        super(rawWatchObject);
        this.angle = rawWatchObject.angle;
        this.color = rawWatchObject.color;
        this.thickness = rawWatchObject.thickness;
    }

    @Override
    public void createPaint() {
        this.paint = new Paint();
        // Color.parseColor throws IllegalArgumentException for a colour string it does not
        // recognise.
        this.paint.setColor(Color.parseColor(this.color));
    }

    @Override
    protected void drawCanvas(Canvas canvas, DrawData drawData) {
        super.drawCanvas(canvas, drawData);
        // A start of -90 degrees is twelve o'clock, so the sweep grows clockwise from the top;
        // false draws no lines to the centre.
        canvas.drawArc(drawData.position, -90.0f, drawData.angle, false, this.paint);
    }

    @Override
    public void drawData(DrawData drawData, int alpha) {
        String angleText = getFormattedText(this.angle);
        // Thickness is divided by the watch ratio: "8" with ratio 2 gives a 4-pixel stroke, so
        // each side below is inset by 2 + 1.5 = 3.5.
        Float strokeWidth = Float.valueOf(getFormattedText(this.thickness)).floatValue() / this.watchData.getRatio();
        Float angleValue = Float.valueOf(angleText);
        // Inset the bounds by half the stroke so the arc stays inside them
        RectF rect = getRect();
        rect.left += (strokeWidth.floatValue() / 2.0f) + 1.5f;
        rect = getRect();
        rect.right -= (strokeWidth.floatValue() / 2.0f) + 1.5f;
        rect = getRect();
        rect.top += (strokeWidth.floatValue() / 2.0f) + 1.5f;
        rect = getRect();
        rect.bottom -= (strokeWidth.floatValue() / 2.0f) + 1.5f;
        // With zero or negative width the paint keeps whatever style, width and cap it already
        // had.
        if (strokeWidth.floatValue() > 0.0f) {
            this.paint.setStrokeWidth(strokeWidth.floatValue());
            this.paint.setStrokeCap(Cap.BUTT);
            this.paint.setStyle(Style.STROKE);
        }
        // An alpha of zero or below leaves the paint's previous alpha unchanged.
        if (alpha > 0) {
            this.paint.setAlpha(alpha);
        }
        rotateCanvas(drawData);
        drawData.position = getRect();
        drawData.angle = angleValue.floatValue();
    }

    public String getAngle() {
        return this.angle;
    }

    public String getColor() {
        return this.color;
    }

    @Override
    public Paint getPaint() {
        return this.paint;
    }

    public String getThickness() {
        return this.thickness;
    }

    @Override
    public void parse(HashMap<String, String> attributes) {
        super.parse(attributes);
        this.color = attributes.get("color");
        this.angle = attributes.get("angle");
        this.thickness = attributes.get("thickness");
    }
}
