/*
 * Builds drawable watch-face elements from either a parsed raw object or a string attribute map,
 * and converts deprecated ambient options into ambient modes along the way. The static create
 * factories pick the concrete subclass from the declared type or, failing that, from which
 * attributes are present. At draw time the position, size, centre, rotation and opacity are held
 * as expression strings and evaluated through ExpressionUtil against the shared WatchData, then
 * scaled by its ratio into a DrawData record. Subclasses fill that record in drawData and paint it
 * in drawCanvas. setWatchData must run before any drawing, because it supplies the calendar and
 * expression context and creates the paint.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import dd.watchmaster.common.watchface.ExpressionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Base of every watch element; subclasses supply the paint and the drawing of the DrawData built
 * here.
 */
public abstract class BaseWatchObject {
    /**
     * The four deprecated entries are never kept as options: both constructors turn them into
     * AmbientMode values.
     */
    public enum Option {
        square, round, dual_time, tapable, @Deprecated ambient_visible, @Deprecated ambient_invisible, @Deprecated ambient_time, @Deprecated ambient_only
    }

    public enum TextType {
        bold, uppercase, lowercase
    }

    public enum Custom {
        opacity, color, font
    }

    /**
     * Chosen by create(RawWatchObject) when the raw object declares a type; without one, the
     * subclass is inferred from its attributes.
     */
    public enum ObjectType {
        text, image_text, image, image_shadow, arc
    }

    public enum Gravity {
        center, center_vertical, center_horizontal, right, left, top, bottom, baseline
    }

    /**
     * The strict variants move in whole steps (whole hours, minutes, seconds or days), while the
     * others also advance with the next smaller time unit.
     */
    public enum ClockHand {
        hour_24, hour, min, week, hour_strict, min_strict, week_strict, sec_strict, sec
    }

    public enum AmbientMode {
        amb_none, amb_full, amb_gray, amb_time;

        /**
         * ambient_visible - amb_none, amb_time and amb_full visible
         * ambient_invisible - amb none
         * ambient_time  - amb none, amb_time and amb_full visible
         * ambient_only - amb full
         */
        private static final String[] OLD_OPTION = {"ambient_visible", "ambient_invisible", "ambient_time", "ambient_only"};

        //only use for convert old data
        public static AmbientMode[] convertModes(String oldStr) {
            // Each deprecated option name maps to a fixed set of modes; any other name gives null,
            // which callers read as "a normal option, not an ambient one".
            switch (oldStr) {
                case "ambient_visible":
                    return new AmbientMode[]{amb_none, amb_time, amb_full};
                case "ambient_invisible":
                    return new AmbientMode[]{amb_none};
                case "ambient_time":
                    return new AmbientMode[]{amb_none, amb_time, amb_full};
                case "ambient_only":
                    return new AmbientMode[]{amb_full};
                default:
                    break;
            }
            return null;

        }

        /**
         * Matches case-insensitively against the mode names, so "AMB_FULL" counts; a null string
         * matches nothing and gives false.
         */
        public static boolean contains(String str) {
            for (AmbientMode mode : values()) {
                if (StringUtils.equalsIgnoreCase(str, mode.name())) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Stored through setVisible but not read by the drawing code shown here.
     */
    protected transient int visible = View.VISIBLE;

    /**
     * Expression string in degrees, evaluated at draw time and added to any clock-hand angle.
     */
    protected String rotation;
    protected ClockHand hand;
    /**
     * Zero means no scaling; any other value multiplies the hand angle in rotateCanvas.
     */
    protected float clockHandMulti;
    /**
     * Two expression strings, x then y, for the pivot of rotation; when null, rotateCanvas applies
     * no rotation.
     */
    protected String[] center;
    private String timeZone;
    private String language;
    protected String functionKey;
    protected Option[] option;
    protected Gravity[] gravity;
    protected Custom[] custom;
    /**
     * Four expression strings: x, y, width and height, in that order.
     */
    protected String[] position;
    protected String opacity;
    protected AmbientMode[] ambientModes;
    private String name;
    protected String path;
    /**
     * Recomputed on each calculatePosition call and reused between calls; contains reads the last
     * result.
     */
    protected transient RectF positionRect;
    protected transient float[] centerPoint;
    /**
     * Provides the calendar, the scale ratio and the expression context; null until setWatchData
     * is called.
     */
    protected transient WatchData watchData;

    /**
     * Called after calculatePosition, so the record already holds the scaled bounds and centre;
     * alpha is -1 when no opacity is set.
     */
    public abstract void drawData(DrawData drawData, int alpha);

    /**
     * Separator used only by DrawData.toString.
     */
    private static String divider = "|";

    /**
     * Snapshot of everything a subclass needs to paint one frame, so a frame can be computed once
     * and replayed with draw(Canvas, DrawData).
     */
    public class DrawData {
        public float angle;
        public float rotation;
        public float centerX;
        public float centerY;
        public RectF position;
        public int alpha;
        public int thikeness;
        public String text;
        public float letterSpacing;
        public float textPositonX;
        public float textPositionY;
        public double tranlateX;
        public double tranlateY;
        public String timeZone;
        public String language;

        /**
         * Compares every field, with text, timeZone and language compared null-safely; position
         * must be non-null on this record.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof DrawData)) {
                return false;
            }

            DrawData data = (DrawData) o;

            return data.angle == angle && data.thikeness == thikeness && data.position.equals(position) && data.alpha == alpha
                    && data.centerX == centerX && data.centerY == centerY && data.rotation == rotation
                    && StringUtils.equals(data.text, text) && data.letterSpacing == letterSpacing
                    && data.textPositonX == textPositonX && data.textPositionY == textPositionY
                    && data.tranlateX == tranlateX && data.tranlateY == tranlateY && StringUtils.equals(data.timeZone, timeZone)
                    && StringUtils.equals(data.language, language);

        }

        /**
         * Hashes the same fields as equals, with position split into its four edges, so equal
         * records get equal hashes.
         */
        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(angle).append(thikeness).append(position.left).append(position.top)
                    .append(position.right).append(position.bottom).append(alpha).append(centerX).append(centerY)
                    .append(rotation).append(text).append(letterSpacing).append(textPositonX).append(textPositionY)
                    .append(tranlateX).append(tranlateY).append(timeZone).append(language).toHashCode();
        }

        /**
         * Joins the drawing values with "|"; timeZone and language are not included in the string.
         */
        @Override
        public String toString() {
            return new StringBuffer().append(angle).append(divider).append(thikeness).append(divider)
                    .append(position).append(divider).append(alpha).append(divider)
                    .append(centerX).append(divider).append(centerY).append(divider).append(rotation).append(divider)
                    .append(text).append(divider).append(letterSpacing).append(divider).append(textPositonX).append(divider)
                    .append(textPositionY).append(divider).append(tranlateX).append(divider).append(tranlateY).toString();
        }
    }

    /**
     * Copies the raw fields, then splits the option list: deprecated ambient names become
     * de-duplicated ambient modes and the rest become de-duplicated options. For example, options
     * [round, ambient_only, round] give option [round] and ambientModes [amb_full].
     */
    public BaseWatchObject(RawWatchObject object) {
        path = object.path;
        position = object.position;
        rotation = object.rotation;
        clockHandMulti = object.clockHandMulti;
        center = object.center;
        // Lists are turned into arrays; a missing list stays null rather than becoming an empty
        // array.
        gravity = object.gravity == null ? null : object.gravity.toArray(new Gravity[object.gravity.size()]);
        custom = object.custom == null ? null : object.custom.toArray(new Custom[object.custom.size()]);
        hand = object.hand;
        opacity = object.opacity;
        timeZone = object.timeZone;
        language = object.language;
        name = object.name;
        functionKey = object.functionKey;

        if (object.option != null) {
            ArrayList<Option> optionArr = new ArrayList<Option>();
            ArrayList<AmbientMode> oldOptionArr = new ArrayList<AmbientMode>();
            for (Option opt : object.option) {
                // A non-null result means the option is a deprecated ambient name, so its modes
                // are merged and the option itself is dropped.
                AmbientMode[] modes = AmbientMode.convertModes(opt.name());
                if (modes != null) {
                    for (AmbientMode mode : modes) {
                        if (!oldOptionArr.contains(mode)) {
                            oldOptionArr.add(mode);
                        }
                    }
                    continue;
                }
                if (!optionArr.contains(opt)) {
                    optionArr.add(opt);
                }
            }

            // Set whenever the raw object had options, so it may be an empty array when every
            // option was a deprecated ambient one.
            option = optionArr.toArray(new Option[optionArr.size()]);
            if (oldOptionArr.size() > 0) {
                ambientModes = oldOptionArr.toArray(new AmbientMode[oldOptionArr.size()]);
            }
        }
        // Explicit ambient modes replace anything converted from old options; with neither, the
        // element shows in normal and full ambient mode. ambientModes is therefore never null
        // after construction.
        if (object.ambientModes != null) {
            ambientModes = object.ambientModes == null ? null : object.ambientModes.toArray(new AmbientMode[object.ambientModes.size()]);
        } else if (ambientModes == null) {
            ambientModes = new AmbientMode[]{AmbientMode.amb_none, AmbientMode.amb_full};
        }
    }

    /**
     * Picks the subclass: an explicit type wins; otherwise an angle or thickness means an arc, and
     * a single font resource means text.
     */
    public static BaseWatchObject create(RawWatchObject object) {
        if (object.type == BaseWatchObject.ObjectType.arc) {
            return new ArcWatchObject(object);
        } else if (object.type == BaseWatchObject.ObjectType.image) {
            return new ImageWatchObject(object);
        } else if (object.type == BaseWatchObject.ObjectType.image_shadow) {
            return new ShadowImageWatchObject(object);
        } else if (object.type == BaseWatchObject.ObjectType.image_text) {
            return new TextImageWatchObject(object);
        } else if (object.type == BaseWatchObject.ObjectType.text) {
            return new TextWatchObject(object);
        } else if (!TextUtils.isEmpty(object.angle) || !TextUtils.isEmpty(object.thickness)) {
            return new ArcWatchObject(object);
        } else if (object.resources != null && object.resources.size() > 0) {
            // A single resource ending in ttf or otf, checked case-insensitively, is a font, so
            // the element is drawn as text. Other resource sets are image-based: with text they
            // become image text, with a shadow angle a shadow image, and otherwise a plain image.
            if (object.resources.size() == 1
                    && (
                       object.resources.values().toArray()[0].toString().toLowerCase().endsWith("ttf")
                    || object.resources.values().toArray()[0].toString().toLowerCase().endsWith("otf"))) {
                return new TextWatchObject(object);
            } else if (!TextUtils.isEmpty(object.text)) {
                return new TextImageWatchObject(object);
            } else if (!TextUtils.isEmpty(object.shadowAngle)) {
                return new ShadowImageWatchObject(object);
            } else {
                return new ImageWatchObject(object);
            }
        } else {
            // With no resources at all the element falls back to plain text.
            return new TextWatchObject(object);
        }
    }

    /**
     * Same decision as the raw-object factory, but keyed on attribute names, so an attribute
     * present with an empty value still selects its branch.
     */
    public static BaseWatchObject create(HashMap<String, String> attributes) {
        if (attributes.containsKey("angle") || attributes.containsKey("thickness")) {  //angle may be null
            return new ArcWatchObject(attributes);
        } else if (attributes.containsKey("resource")) {
            // The resource value is a comma-separated list; a single entry naming a ttf or otf
            // file is passed on as the text object's font.
            String[] resources = attributes.get("resource").split(",");
            if (resources != null && resources.length > 0) {
                if (resources.length == 1
                        && (resources[0].toLowerCase().endsWith("ttf")
                        || resources[0].toLowerCase().endsWith("otf"))) {
                    return new TextWatchObject(attributes, resources);
                } else if (attributes.containsKey("text")) {
                    return new TextImageWatchObject(attributes);
                } else if (attributes.containsKey("shadow_angle")) {
                    return new ShadowImageWatchObject(attributes);
                } else {
                    return new ImageWatchObject(attributes);
                }
            } else {
                return new TextWatchObject(attributes);
            }
        } else {
            return new TextWatchObject(attributes);
        }
    }


    /**
     * All fields come from parse, so the size and position attributes must be present.
     */
    public BaseWatchObject(HashMap<String, String> attributes) {
        parse(attributes);
    }

    // finds the 'x' separating two values, ignoring any inside {...} expressions
    private int getDividePos(String str) {
        // Tracks whether the scan is inside braces; for "{w}x{h}" the 'x' at index 3 is returned.
        boolean isSkip = false;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '{') {
                isSkip = true;
            }

            if (str.charAt(i) == '}') {
                isSkip = false;
            }

            if (!isSkip) {
                if (str.charAt(i) == 'x') {
                    // An 'x' right after '_' is part of a name, so in "a_x2x5" the separator is
                    // found at index 4.
                    if ((i > 0 ? str.charAt(i - 1) : 0) != '_') {
                        return i;
                    }
                }
            }

        }
        // Zero is returned when no separator is found.
        return 0;
    }

    /**
     * Converts the evaluated coordinates by dividing by the watch ratio and truncating to whole
     * pixels; with ratio 2, a left of 101 becomes 50.0.
     */
    private void updateBound(DrawData drawData) {
        positionRect.left = (int) (positionRect.left / watchData.getRatio());
        positionRect.right = (int) (positionRect.right / watchData.getRatio());
        positionRect.top = (int) (positionRect.top / watchData.getRatio());
        positionRect.bottom = (int) (positionRect.bottom / watchData.getRatio());
        // The record holds the same RectF as positionRect, not a copy, so a later
        // calculatePosition changes it too.
        drawData.position = positionRect;

        if (centerPoint != null) {
            centerPoint[0] = (int) (centerPoint[0] / watchData.getRatio());
            centerPoint[1] = (int) (centerPoint[1] / watchData.getRatio());
            drawData.centerX = centerPoint[0];
            drawData.centerY = centerPoint[1];
        }
    }

    /**
     * Evaluates the four position expressions and the optional centre, then scales them; every
     * call re-evaluates, so time-based expressions move each frame. getFormattedText needs
     * watchData, so setWatchData must run first.
     */
    public void calculatePosition(DrawData drawData) {
        if (positionRect == null) {
            positionRect = new RectF();
        }

        // A new array is made each call, so centerPoint is only filled when center is set.
        if (center != null) {
            centerPoint = new float[2];
        }

        // Each expression must evaluate to text that Float.valueOf accepts, or a
        // NumberFormatException is thrown.
        positionRect.left = Float.valueOf(getFormattedText(position[0]));
        positionRect.top = Float.valueOf(getFormattedText(position[1]));
        // Width and height are offsets from the top-left corner: position {10, 20, 30, 40} gives
        // left 10, top 20, right 40, bottom 60 before scaling.
        positionRect.right = positionRect.left + Float.valueOf(getFormattedText(position[2]));
        positionRect.bottom = positionRect.top + Float.valueOf(getFormattedText(position[3]));

        if (centerPoint != null && center != null) {
            centerPoint[0] = Float.valueOf(getFormattedText(center[0]));
            centerPoint[1] = Float.valueOf(getFormattedText(center[1]));
        }

        // Scaling runs last so the raw values above are in unscaled units.
        updateBound(drawData);
    }

    /**
     * Hit test against the last scaled bounds; false until the element has been positioned once.
     */
    public boolean contains(int x, int y) {
        if (positionRect != null) {
            return positionRect.contains(x, y);
        } else {
            return false;
        }
    }

    /**
     * Reads the pipe-separated list attributes, then the size, position and centre pairs, then the
     * single-valued attributes. Enum names must match exactly, or valueOf throws
     * IllegalArgumentException.
     */
    public void parse(HashMap<String, String> attributes) {
        if (!TextUtils.isEmpty(attributes.get("gravity"))) {
            String[] gravityArr = attributes.get("gravity").split("\\|");
            gravity = new Gravity[gravityArr.length];
            for (int i = 0; i < gravityArr.length; i++) {
                gravity[i] = Gravity.valueOf(gravityArr[i]);
            }
        }

        if (!TextUtils.isEmpty(attributes.get("custom"))) {
            String[] customArr = attributes.get("custom").split("\\|");
            custom = new Custom[customArr.length];
            for (int i = 0; i < customArr.length; i++) {
                custom[i] = Custom.valueOf(customArr[i]);
            }
        }

        // Deprecated ambient names are merged into ambient modes as in the raw-object constructor;
        // other options are kept as given, duplicates included.
        if (!TextUtils.isEmpty(attributes.get("option"))) {
            String[] optionArr = attributes.get("option").split("\\|");
            ArrayList<Option> newOptionArr = new ArrayList<>();
            ArrayList<AmbientMode> oldOptionArr = new ArrayList<AmbientMode>();
            for (int i = 0; i < optionArr.length; i++) {
                AmbientMode[] modes = AmbientMode.convertModes(optionArr[i]);
                //convert from old data;
                if (modes != null) {
                    for (AmbientMode mode : modes) {
                        if (!oldOptionArr.contains(mode)) {
                            oldOptionArr.add(mode);
                        }
                    }

                }else {
                    //new data, not ambient mode
                    newOptionArr.add(Option.valueOf(optionArr[i]));
                }

            }

            // Options become an array, and the converted ambient modes are stored only if any
            // deprecated names were present.
            option = newOptionArr.toArray(new Option[newOptionArr.size()]);
            if (oldOptionArr.size() > 0) {
                ambientModes = oldOptionArr.toArray(new AmbientMode[oldOptionArr.size()]);
            }
        }

        // An explicit "ambient" list replaces any converted modes; without either, the default of
        // normal plus full ambient applies, so ambientModes is never null after parse.
        if (!TextUtils.isEmpty(attributes.get("ambient"))) {
            String[] optionArr = attributes.get("ambient").split("\\|");
            ambientModes = new AmbientMode[optionArr.length];
            for (int i = 0; i < optionArr.length; i++) {
                ambientModes[i] = AmbientMode.valueOf(optionArr[i]);
            }
        }else if (ambientModes == null) {
            ambientModes = new AmbientMode[]{AmbientMode.amb_none, AmbientMode.amb_full};
        }

        // size "WxH" fills width and height in slots 2 and 3, and position "XxY" fills slots 0 and
        // 1; for size "120x{h}" the split is "120" and "{h}".
        position = new String[4];
        String size = attributes.get("size");
        int dividePos = getDividePos(size);
        position[2] = size.substring(0, dividePos);
        position[3] = size.substring(dividePos + 1, size.length());

        // The local name hides the field, which is why the field is written through this.position.
        String position = attributes.get("position");
        dividePos = getDividePos(position);
        this.position[0] = position.substring(0, dividePos);
        this.position[1] = position.substring(dividePos + 1, position.length());
        name = attributes.get("name");
        rotation = attributes.get("rotation");
        opacity = attributes.get("opacity");
        // The centre is optional and split like position; without it the element is never rotated.
        if (!TextUtils.isEmpty(attributes.get("center"))) {
            String center = attributes.get("center");
            dividePos = getDividePos(center);
            this.center = new String[2];
            this.center[0] = center.substring(0, dividePos);
            this.center[1] = center.substring(dividePos + 1, center.length());
        }
        // The clock hand name must exactly match a ClockHand constant.
        if (!TextUtils.isEmpty(attributes.get("clockhand"))) {
            hand = ClockHand.valueOf(attributes.get("clockhand"));
        }

        // Left at zero, which means no scaling, when the attribute is absent or empty.
        if (!TextUtils.isEmpty(attributes.get("clockhandmulti"))) {
            clockHandMulti = Float.valueOf(attributes.get("clockhandmulti"));
        }

        if (!TextUtils.isEmpty(attributes.get("function"))) {
            functionKey = attributes.get("function");
        }
        if (!TextUtils.isEmpty(attributes.get("timezone"))) {
            timeZone = attributes.get("timezone");
        }

        if (!TextUtils.isEmpty(attributes.get("language"))) {
            language = attributes.get("language");
        }

    }

    public abstract void createPaint();

    public abstract Paint getPaint();

    /**
     * Evaluates an attribute expression in this element's time zone and language; null input gives
     * null instead of calling the evaluator.
     */
    protected String getFormattedText(String original) {
        if (original == null) {
            return null;
        }

        return ExpressionUtil.expression(watchData, original, timeZone, language);
    }

    /**
     * Works out the rotation in degrees, stores it with the pivot on the record and returns it;
     * needs calculatePosition to have filled centerPoint first. Without a centre it returns 0 and
     * leaves the record unchanged.
     */
    public float rotateCanvas(DrawData drawData) {
        if (center == null) {
            return 0f;
        } else {
            double handAngle = 0d;

            if (hand != null) {
                Calendar calendar;

                // A time zone on the element, itself an expression, selects that zone's calendar
                // for the hand angle.
                if (StringUtils.isNotEmpty(getTimeZone())) {
                    calendar = watchData.getCalendar(getFormattedText(timeZone));
                } else {
                    calendar = watchData.getCalendar();
                }

                switch (hand) {
                    case hour:
                        // 30 degrees per hour plus half a degree per minute: at 15:30 this gives
                        // 450 + 15 = 465, which the final modulo brings to 105.
                        handAngle = 360d * calendar.get(Calendar.HOUR_OF_DAY) / 12d + calendar.get(Calendar.MINUTE) * 360d / 60d / 12d;
                        break;
                    case hour_24:
                        // Half the speed of the 12-hour hand: at 15:30, 225 + 7.5 = 232.5 degrees.
                        handAngle = 360d * calendar.get(Calendar.HOUR_OF_DAY) / 24d + calendar.get(Calendar.MINUTE) * 360d / 60d / 24d;
                        break;
                    case hour_strict:
                        // Whole hours only, truncated to an integer: 15:59 gives 450.
                        handAngle = (int)(360f * calendar.get(Calendar.HOUR_OF_DAY) / 12f);
                        break;
                    case min:
                        // 6 degrees per minute; at 20 min 30 s the result is 120, or 123 while the
                        // screen status is normal.
                        handAngle = 360d * calendar.get(Calendar.MINUTE) / 60d;
                        if (InstantData.getInstance().getCurrentScreenStatus() == InstantData.ScreenStatus.normal) {
                            handAngle += 0.1 * calendar.get(Calendar.SECOND);
                        }
                        break;
                    case min_strict:
                        handAngle = (int)(360f * calendar.get(Calendar.MINUTE) / 60f);
                        break;
                    case sec:
                        // 6 degrees per second plus 0.006 per millisecond, so 10.5 seconds gives
                        // 63 degrees.
                        handAngle = 360d * calendar.get(Calendar.SECOND) / 60d + calendar.get(Calendar.MILLISECOND) * 360d / 60d / 1000d;
                        break;
                    case sec_strict:
                        handAngle = (int)(360f * calendar.get(Calendar.SECOND) / 60f);
                        break;
                    case week:
                        // Each day adds 360/7 degrees, truncated, counted from Sunday, and the
                        // time of day adds up to 51 more. Wednesday at noon gives 154 + 25 = 179.
                        handAngle = (int)(360f * (calendar.get(Calendar.DAY_OF_WEEK) - 1) / 7f) + (int)((calendar.get(Calendar.HOUR_OF_DAY) * 60f + calendar.get(Calendar.MINUTE)) / 1440f * 51f);
                        break;
                    case week_strict:
                        // Whole days only: Tuesday (day 3) gives (int)(51.42857 × 2) = 102.
                        handAngle = (int)(51.42857f * (calendar.get(Calendar.DAY_OF_WEEK) - 1));
                        break;
                    default:
                        break;
                }
            }

            // The scaled angle is truncated to an integer, so 232.5 × 2 gives 465.
            if (clockHandMulti != 0d) {
                handAngle = (int)(handAngle * clockHandMulti);
            }

            handAngle = ExpressionUtil.resultRound(handAngle, -1);

            // The rotation expression is added after rounding, so a fixed offset such as 90 shifts
            // the hand angle directly.
            if (!TextUtils.isEmpty(rotation)) {
                handAngle += Float.valueOf(getFormattedText(rotation));
            }

            // Java's % keeps the sign, so a negative total stays negative, in the range -360 to
            // 360.
            drawData.rotation = (float) (handAngle % 360);
            drawData.centerX = centerPoint[0];
            drawData.centerY = centerPoint[1];

            return drawData.rotation;
        }
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    /**
     * Full frame: skip when opacity is too low, evaluate the bounds, let the subclass fill the
     * record, then paint inside save/restore so the rotation does not reach other elements.
     */
    public void draw(Canvas canvas) {
        int alpha = -1;
        if (StringUtils.isNotEmpty(opacity)) {
            // Opacity is a percentage mapped to 0–255 and truncated, so 50 gives 127 and anything
            // below about 0.4 gives 0, which skips drawing.
            alpha = (int) (255 * Double.valueOf(getFormattedText(opacity)) / 100);

            if (alpha < 1) {
                return;
            }
        }

        boolean changeTimeZone = false;
        Calendar calendar = watchData.getCalendar();
        TimeZone currentTimezone = calendar.getTimeZone();
        // With dual_time, the shared calendar's zone is switched for this element alone and
        // restored after painting, so other elements still see the original zone.
        if (hasOption(Option.dual_time)) {
            changeTimeZone = !TextUtils.isEmpty(timeZone);
            if (changeTimeZone) {
                calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
            }
        }

        DrawData drawData = new DrawData();
        calculatePosition(drawData);
        drawData(drawData, alpha);
        canvas.save();
        drawCanvas(canvas, drawData);
        canvas.restore();
        if (changeTimeZone) {
            calendar.setTimeZone(currentTimezone);
        }
    }

    /**
     * Paints a record computed earlier, for example by drawProcess, without evaluating anything
     * again.
     */
    public void draw(Canvas canvas, DrawData drawData) {
        canvas.save();
        drawCanvas(canvas, drawData);
        canvas.restore();
    }

    /**
     * Rotates about the record's centre before painting; a rotation of exactly 0 leaves the canvas
     * untouched.
     */
    protected void drawCanvas(Canvas canvas, DrawData drawData) {
        if (drawData.rotation != 0) {
            canvas.rotate(drawData.rotation, drawData.centerX, drawData.centerY);
        }
    }

    /**
     * Linear scan of the option array by identity; false when no options were set.
     */
    public boolean hasOption(Option option) {
        if (this.option == null) {
            return false;
        }
        for (int i = 0; i < this.option.length; i++) {
            if (this.option[i] == option) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before drawing: it supplies the expression and calendar context and creates the
     * paint, which starts with anti-aliasing on.
     */
    public void setWatchData(WatchData watchData) {
        this.watchData = watchData;
        createPaint();
        if (getPaint() != null) {
            getPaint().setAntiAlias(true);
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public WatchData getWatchData() {
        return watchData;
    }

    public Custom[] getCustom() {
        return custom;
    }

    public Option[] getOption() {
        return option;
    }

    public Gravity[] getGravity() {
        return gravity;
    }

    public String getName() {
        return name;
    }

    public ClockHand getHand() {
        return hand;
    }

    public String[] getCenter() {
        return center;
    }

    public String[] getPosition() {
        return position;
    }

    public String getRotation() {
        return rotation;
    }

    public String getOpacity() {
        return opacity;
    }

    public String getPath() {
        return path;
    }

    public float getClockHandMulti() {
        return clockHandMulti;
    }

    public RectF getRect() {
        return positionRect;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getFunctionKey() {
        return functionKey;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * In ambient mode anti-aliasing is turned off on low-bit screens; leaving ambient mode always
     * turns it back on.
     */
    public void onAmbientChanged(boolean isAmbientMode) {
        if (getPaint() != null) {
            if (isAmbientMode) {
                getPaint().setAntiAlias(!InstantData.getInstance().isLowBitAmbient());
            } else {
                getPaint().setAntiAlias(true);
            }
        }
    }

    public void onPropertiesChanged(boolean isAmbientMode, boolean isLowBit) {

    }

    /**
     * Computes the same record as draw, but returns it instead of painting, or null when the
     * opacity is too low. The caller can then paint it with draw(Canvas, DrawData).
     */
    public DrawData drawProcess() {
        int alpha = -1;
        if (StringUtils.isNotEmpty(opacity)) {
            alpha = (int) (255 * Double.valueOf(getFormattedText(opacity)) / 100);

            if (alpha < 1) {
                return null;
            }
        }

        Calendar calendar = watchData.getCalendar();
        TimeZone currentTimezone = calendar.getTimeZone();
        // As in draw, the zone is set on the shared calendar and restored once the data is taken.
        if (hasOption(Option.dual_time)) {
            if (!TextUtils.isEmpty(timeZone)) {
                calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
            }
        }

        DrawData data = new DrawData();
        // Alpha is stored on the record before calculatePosition, so the subclass can read it from
        // there as well as from the argument.
        data.alpha = alpha;
        calculatePosition(data);
        drawData(data, alpha);
        // The zone is restored in every case, which is harmless when dual_time did not change it.
        calendar.setTimeZone(currentTimezone);
        return data;
    }

    /**
     * Never null after construction, since both constructors fall back to normal plus full ambient
     * mode.
     */
    public AmbientMode[] getAmbientModes() {
        return ambientModes;
    }
}
