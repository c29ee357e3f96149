/*
 * Draws an image element as a tinted, blurred shadow displaced from the image's own position. Its
 * settings come from a RawWatchObject or from a string map through parse. createPaint turns color
 * and spread into the paint, drawData computes the offset into the shared DrawData, and drawCanvas
 * shifts the canvas by that offset before the inherited image drawing runs.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.HashMap;

public class ShadowImageWatchObject extends ImageWatchObject {
    private String color;
    private String shadowAngle;
    private String shadowDistance;
    private String shadowSpread;

    public String getColor() {
        return this.color;
    }

    public String getShadowAngle() {
        return this.shadowAngle;
    }

    public String getShadowDistance() {
        return this.shadowDistance;
    }

    public String getShadowSpread() {
        return this.shadowSpread;
    }

    public ShadowImageWatchObject(RawWatchObject target) {
        super(target);
        this.color = target.color;
        this.shadowAngle = target.shadowAngle;
        this.shadowDistance = target.shadowDistance;
        this.shadowSpread = target.shadowSpread;
    }

    public ShadowImageWatchObject(HashMap<String, String> args) {
        super(args);
    }

    @Override
    public void parse(HashMap<String, String> args) {
        super.parse(args);
        // An absent color key keeps the current color, but the three shadow values are always
        // replaced and become null when their keys are missing.
        if (args.containsKey("color")) {
            this.color = args.get("color");
        }
        this.shadowAngle = args.get("shadow_angle");
        this.shadowDistance = args.get("shadow_distance");
        this.shadowSpread = args.get("shadow_spread");
    }

    @Override
    public void createPaint() {
        super.createPaint();
        // color must be a string Color.parseColor accepts and shadowSpread a decimal number,
        // otherwise this throws; the spread becomes the blur radius, with SOLID style.
        this.paint.setColor(Color.parseColor(this.color));
        this.paint.setMaskFilter(new BlurMaskFilter(Float.valueOf(this.shadowSpread).floatValue(), BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void drawCanvas(Canvas canvas, BaseWatchObject.DrawData data) {
        // The offset is applied before super draws, so the whole image lands shifted by the values
        // drawData stored.
        canvas.translate((float) data.tranlateX, (float) data.tranlateY);
        super.drawCanvas(canvas, data);
    }

    @Override
    public void drawData(BaseWatchObject.DrawData data, int alpha) {
        // Shadow offset from distance and angle (degrees), scaled down by the watch ratio
        data.tranlateX = Double.valueOf(this.shadowDistance) * Math.sin((Double.valueOf(this.shadowAngle) + 270.0d) * 0.017453292519943295d);
        // The multiplier turns degrees into radians. With distance 10 and angle 0 the argument is
        // 270°, giving X = 10·sin(270°) = -10 and Y = 10·cos(270°) ≈ 0, so the shadow moves left;
        // a ratio of 2 then makes X -5.
        data.tranlateY = Double.valueOf(this.shadowDistance) * Math.cos((Double.valueOf(this.shadowAngle) + 270.0d) * 0.017453292519943295d);
        data.tranlateX /= this.watchData.getRatio();
        data.tranlateY /= this.watchData.getRatio();
        // An alpha of 0 or below leaves the paint's alpha unchanged.
        if (alpha > 0) {
            this.paint.setAlpha(alpha);
        }
        rotateCanvas(data);
    }
}
