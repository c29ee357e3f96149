/*
 * Holds a watch-face element as a flat set of public fields and converts between that form and the
 * BaseWatchObject subclasses. The static convert copies the shared values from any
 * BaseWatchObject, then adds subclass values chosen by instanceof checks. The instance convert
 * goes the other way by passing this object to BaseWatchObject.create. containFeature scans the
 * string-valued layout fields for a substring.
 */
package dd.watchmaster.common.watchface.watchdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RawWatchObject {

    /**
     * Defaults to 1 for objects created here; convert(BaseWatchObject) leaves it at that value.
     */
    public int version = 1;
    public String name;
    public String[] position;
    public String[] center;
    public String rotation;
    public float clockHandMulti;
    public String opacity;
    public BaseWatchObject.ObjectType type;
    public String color;
    public String angle;
    public String thickness;
    public String shadowAngle;
    public String shadowDistance;
    public String shadowSpread;
    public String timeZone;
    public String language;
    public List<BaseWatchObject.Option> option;
    public List<BaseWatchObject.Gravity> gravity;
    public String text;
    public int textSize;
    public List<BaseWatchObject.TextType> textType;
    public String font;
    public int letterSpacing;
    public BaseWatchObject.ClockHand hand;
    public String path;
    public String customization;
    /**
     * Starts as an empty map; convert assigns the source's resources map for text, image and
     * text-image sources.
     */
    public HashMap<String, String> resources = new HashMap();
    public List<BaseWatchObject.Custom> custom;
    public HashMap<String, String> extras;
    public List<BaseWatchObject.AmbientMode> ambientModes;
    public String functionKey;

    /**
     * Returns true when any element of sources contains key as a substring; null or empty sources
     * or a null key give false, and null elements never match because StringUtils.contains returns
     * false for null.
     */
    private boolean containStr(String[] sources, String key) {
        if (null == sources || sources.length < 1 || null == key) {
            return false;
        }
        for (String source : sources) {
            if (StringUtils.contains(source, key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if key occurs as a substring in any position or center element or in rotation, text,
     * color, angle, thickness or opacity; null fields count as no match. For position {"12",
     * "x+5"} and key "x", the second element matches and the remaining fields are not checked,
     * because || stops at the first true.
     */
    public boolean containFeature(String key) {
        return containStr(this.position, key) || StringUtils.contains(this.rotation, key) || containStr(this.center, key) || StringUtils.contains(this.text, key) || StringUtils.contains(this.color, key) || StringUtils.contains(this.angle, key) || StringUtils.contains(this.thickness, key) || StringUtils.contains(this.opacity, key);
    }

    /**
     * The instanceof checks are not exclusive, so a source matching several runs each matching
     * block in order, and later blocks overwrite type, color, resources and other shared fields; a
     * ShadowImageWatchObject, being an ImageWatchObject, first gets type image and then
     * image_shadow. The ArcWatchObject block sets angle, thickness and color but leaves type as an
     * earlier block set it, or null.
     */
    public static RawWatchObject convert(BaseWatchObject inObj) {
        RawWatchObject outObj = new RawWatchObject();
        outObj.name = inObj.getName();
        outObj.position = inObj.getPosition();
        outObj.rotation = inObj.getRotation();
        outObj.clockHandMulti = inObj.getClockHandMulti();
        outObj.center = inObj.getCenter();
        outObj.opacity = inObj.getOpacity();
        outObj.timeZone = inObj.getTimeZone();
        outObj.language = inObj.getLanguage();
        if (inObj.getCustom() != null) {
            // Arrays.asList yields a fixed-size list backed by the source array, so add or remove
            // on custom, gravity, option or textType throws UnsupportedOperationException.
            outObj.custom = Arrays.asList(inObj.getCustom());
        }
        if (inObj.getGravity() != null) {
            outObj.gravity = Arrays.asList(inObj.getGravity());
        }
        if (inObj.getOption() != null) {
            outObj.option = Arrays.asList(inObj.getOption());
        }
        if (inObj.getAmbientModes() != null) {
            // ambientModes is copied into an ArrayList, so unlike the other lists it can grow or
            // shrink.
            outObj.ambientModes = new ArrayList(Arrays.asList(inObj.getAmbientModes()));
        }
        outObj.hand = inObj.getHand();
        outObj.path = inObj.getPath();
        outObj.functionKey = inObj.getFunctionKey();
        if (inObj instanceof TextWatchObject) {
            outObj.type = BaseWatchObject.ObjectType.text;
            TextWatchObject textObject = (TextWatchObject) inObj;
            outObj.text = textObject.getText();
            outObj.textSize = textObject.getTextSize();
            outObj.font = textObject.getFont();
            outObj.color = textObject.getColor();
            if (textObject.getTextType() != null) {
                outObj.textType = Arrays.asList(textObject.getTextType());
            }
            outObj.resources = textObject.getResources();
            outObj.letterSpacing = textObject.getLetterSpacing();
        }
        if (inObj instanceof ImageWatchObject) {
            outObj.type = BaseWatchObject.ObjectType.image;
            ImageWatchObject imageObject = (ImageWatchObject) inObj;
            outObj.resources = imageObject.getResources();
        }
        if (inObj instanceof ShadowImageWatchObject) {
            outObj.type = BaseWatchObject.ObjectType.image_shadow;
            ShadowImageWatchObject shadowObject = (ShadowImageWatchObject) inObj;
            outObj.color = shadowObject.getColor();
            outObj.shadowAngle = shadowObject.getShadowAngle();
            outObj.shadowDistance = shadowObject.getShadowDistance();
            outObj.shadowSpread = shadowObject.getShadowSpread();
        }
        if (inObj instanceof TextImageWatchObject) {
            outObj.type = BaseWatchObject.ObjectType.image_text;
            TextImageWatchObject textImageObject = (TextImageWatchObject) inObj;
            outObj.text = textImageObject.getText();
            if (textImageObject.getTextType() != null) {
                outObj.textType = Arrays.asList(textImageObject.getTextType());
            }
            outObj.resources = textImageObject.getResources();
            outObj.letterSpacing = textImageObject.getLetterSpacing();
        }
        if (inObj instanceof ArcWatchObject) {
            ArcWatchObject arcObject = (ArcWatchObject) inObj;
            outObj.angle = arcObject.getAngle();
            outObj.thickness = arcObject.getThickness();
            outObj.color = arcObject.getColor();
        }
        return outObj;
    }

    public BaseWatchObject convert() {
        // Builds the BaseWatchObject form from these fields through BaseWatchObject.create.
        return BaseWatchObject.create(this);
    }
}
