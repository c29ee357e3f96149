/*
 * Turns a watch-face text template into display text using the WatchData's calendar, customs and
 * functions plus the InstantData singleton. expression handles bracket tokens one match at a time
 * and rewrites the text as it goes, recursing for function formulas and for locale and time zone
 * expressions. It then hands brace formulas to parseFormula, which fills the shared variable array
 * and runs JEXL. The date formats, patterns, variable array and engine are all static and shared.
 * Both public expression methods are synchronized on the class, and recursive calls re-enter that
 * same lock.
 */
package dd.watchmaster.common.watchface;

import android.text.TextUtils;
import android.util.LruCache;

import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.Function;
import dd.watchmaster.common.watchface.watchdata.InstantData;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.JexlException;
import org.apache.commons.jexl2.MapContext;
import org.apache.commons.lang3.StringUtils;

/**
 * Expands template text. Bracket tokens are replaced first, with date parts, custom values,
 * function values or SimpleDateFormat output. Brace formulas are then evaluated against a fixed
 * variable table.
 */
public class ExpressionUtil {
    private static final String FORE_WEATHER_CONDITION = "forecast_weather_condition_";
    private static final String FORE_WEATHER_MAX_TEMP = "forecast_weather_max_temperature_";
    private static final String FORE_WEATHER_MIN_TEMP = "forecast_weather_min_temperature_";
    /**
     * Keyed by the raw token plus the raw locale and time zone expression text, with at most 128
     * entries.
     */
    private static transient LruCache<String, SimpleDateFormat> dateFormatCache = new LruCache<>(128);
    /**
     * The reluctant +? makes "[a][b]" give the two tokens a and b rather than "a][b".
     */
    private static transient Pattern textPattern = Pattern.compile("\\[(.+?)\\]");
    private static transient Pattern patternFormula = Pattern.compile("\\{(.+?)\\}");
    /**
     * One array reused by every formula evaluation. It is written only by fillVariableValues,
     * which runs inside the synchronized expression calls.
     */
    private static double[] variableValues = new double[27];

    static {
        // The names are registered once when the class loads. Name i is read from
        // variableValues[i], so this list and fillVariableValues must keep the same order and the
        // same count, 27.
        initFormulaEngine(new Object[]{
                "millis",
                "pi",
                "active",
                "battery_phone",
                "battery_watch",
                "sensor_step_counter",
                "sensor_step_counter_distance",
                "sensor_heart_rate",
                "sensor_compass",
                "time_screen_on_count",
                "time_screen_on",
                "event_time",
                "event_x",
                "event_y",
                "event_count",
                "tap_count",
                "battery_status_phone",
                "battery_status_watch",
                "battery_charging",
                "battery_full",
                "battery_discharging",
                "current_weather_condition",
                "current_weather_temperature",
                "current_weather_min_temperature",
                "current_weather_max_temperature",
                "weather_celfah",
                "sensor_calorie",
        });
    }

    /**
     * Cached formats are built again on next use, picking up fresh results of the locale and time
     * zone expressions.
     */
    public synchronized static void clearCache() {
        if (dateFormatCache != null) {
            dateFormatCache.evictAll();
        }
    }

    /**
     * With both expressions null, formats use Locale.US and get no explicit zone, and their cache
     * key ends in "nullnull".
     */
    public synchronized static String expression(WatchData watchData, String text) {
        return expression(watchData, text, null, null);
    }


    public native void nativeExpressionDestroy();

    /**
     * Formulas are evaluated with JEXL, in place of the native "Expression" library, which the
     * project does not hold. A formula JEXL can't read gives NaN, which parseFormula rounds to 0.
     * Both fields are set from the static block above, so they take no initializer.
     */
    private static JexlEngine formulaEngine;
    private static Object[] variableNames;

    /**
     * Replaces the engine and the name list. JEXL keeps up to 256 parsed expressions, so repeated
     * formula text isn't parsed again.
     */
    public static void initFormulaEngine(Object[] names) {
        formulaEngine = new JexlEngine();
        formulaEngine.setCache(256);
        variableNames = names;
    }

    /**
     * Name i of initFormulaEngine takes values[i]. A true result gives 1 and a false one 0.
     */
    public static double evaluateFormula(String formula, double[] values) {
        // A new context is built for each call, and values must have at least as many entries as
        // variableNames.
        MapContext context = new MapContext();
        for (int i = 0; i < variableNames.length; i++) {
            context.set((String) variableNames[i], values[i]);
        }
        Object result;
        try {
            // A parse or evaluation error gives NaN. So does a result that is neither a number nor
            // a boolean, such as a string. For example, "battery_watch > 50" with 80 gives true,
            // which becomes 1.
            result = formulaEngine.createExpression(formula).evaluate(context);
        } catch (JexlException e) {
            return Double.NaN;
        }
        if (result instanceof Boolean) {
            return (Boolean) result ? 1 : 0;
        }
        return result instanceof Number ? ((Number) result).doubleValue() : Double.NaN;
    }

    private static double[] fillVariableValues(WatchData data) {
        // Each index here must match the position of its name in the static block.
        variableValues[0] = data.getCalendar().getTimeInMillis();
        variableValues[1] = Math.PI;
        variableValues[2] = InstantData.getInstance().globalActive;
        variableValues[3] = InstantData.getInstance().globalBatteryPhone;
        variableValues[4] = InstantData.getInstance().globalBatteryWatch;
        variableValues[5] = InstantData.getInstance().sensorStepCounter;
        // The step count is scaled by 0.006: 1000 steps give 6.0.
        variableValues[6] = InstantData.getInstance().sensorStepCounter * 0.006;
        variableValues[7] = InstantData.getInstance().sensorHeartRate;
        variableValues[8] = InstantData.getInstance().sensorCompass;
        variableValues[9] = data.timeScreenOnCount;
        // Milliseconds since the screen turned on, measured at the moment of evaluation.
        variableValues[10] = System.currentTimeMillis() - data.timeScreenOn;
        variableValues[11] = (System.currentTimeMillis() - (data.eventTime));
        variableValues[12] = data.eventX;
        variableValues[13] = data.eventY;
        variableValues[14] = data.eventCount;
        variableValues[15] = data.tapCount;
        variableValues[16] = InstantData.getInstance().globalBatteryStatusPhone;
        variableValues[17] = InstantData.getInstance().globalBatteryStatusWatch;
        // The fixed values 2, 5 and 3 equal Android BatteryManager's BATTERY_STATUS_CHARGING,
        // BATTERY_STATUS_FULL and BATTERY_STATUS_DISCHARGING.
        variableValues[18] = 2.0;
        variableValues[19] = 5.0;
        variableValues[20] = 3.0;
        // Weather values are rounded to one decimal. With no current weather, placeholders are
        // used: condition 0, temperature 20, minimum 15, maximum 25.
        variableValues[21] = InstantData.getInstance().weatherCurrent != null ? resultRound(InstantData.getInstance().weatherCurrent.getIconCode()) : 0;
        variableValues[22] = InstantData.getInstance().weatherCurrent != null ? resultRound(InstantData.getInstance().weatherCurrent.getTemp()) : 20;
        variableValues[23] = InstantData.getInstance().weatherCurrent != null ? resultRound(InstantData.getInstance().weatherCurrent.getMinTemp()) : 15;
        variableValues[24] = InstantData.getInstance().weatherCurrent != null ? resultRound(InstantData.getInstance().weatherCurrent.getMaxTemp()) : 25;
        // Gives 0 for Celsius and 1 for Fahrenheit, and 0 when there is no weather.
        variableValues[25] = InstantData.getInstance().weatherCurrent != null ? 1.0 - (InstantData.getInstance().weatherCurrent.isCelsius() ? 1.0 : 0.0) : 0.0;
        variableValues[26] = InstantData.getInstance().sensorKcal;
        return variableValues;
    }

    private static boolean isDouble(String input) {
        return isDouble(input, 10);
    }

    /**
     * A plain number skips the evaluator. isDouble accepts "-3.5" but not "+2" or "1e3", which
     * go to the evaluator. The result is rounded to two decimals.
     */
    private static double parseFormula(WatchData watchData, String formula) {
        if (TextUtils.isEmpty(formula)) {
            return 0.0;
        }
        double result = isDouble(formula) ? Double.valueOf(formula) : evaluateFormula(formula, fillVariableValues(watchData));
        return resultRound(result, -2);
    }

    /**
     * A negative decimal counts digits after the point: resultRound(3.14159, -2) uses scale 100,
     * rounds 314.159 to 314 and gives 3.14. A positive one rounds to tens: decimal 1 turns 1234
     * into 1230.
     */
    public static double resultRound(double result, int decimal) {
        double scale = Math.pow(10.0, -decimal);
        return Math.round(result * scale) / scale;
    }

    public synchronized static String expression(WatchData watchData, String text, String timeZone, String localeExpression) {
        // Text with no '[' skips the whole token pass.
        if (text.contains("[")) {
            Matcher matcher = textPattern.matcher(text);
            // The matcher keeps scanning the text as it stood when it was created, so a
            // replacement is never scanned again for brackets. Since replace swaps every copy, a
            // repeated token is done on its first match.
            while (matcher.find()) {
                String pattern = matcher.group(1);
                if (pattern.equals("th")) {

                    // A tens digit of 1 forces "th": 11, 12 and 13 give "th", 21 gives "st", 30
                    // gives "th". For 22, case 2 writes "nd" and falls through, but the later
                    // replaces find no "[th]" left, so the result stays "nd".
                    int date = watchData.getCalendar().get(Calendar.DATE) / 10 == 1 ? 0 : watchData.getCalendar().get(Calendar.DATE) % 10;
                    switch (date) {
                        case 1:
                            text = text.replace("[th]", "st");
                            break;
                        case 2:
                            text = text.replace("[th]", "nd");
                        case 3:
                            text = text.replace("[th]", "rd");
                        default:
                            text = text.replace("[th]", "th");
                            break;
                    }
                } else if (pattern.equals("dual_time_city") || pattern.equals("dual_time_city_3letter")) {
                    //ignore
                } else if (pattern.equals("week")) {
                    text = text.replace("[week]", String.valueOf(watchData.getCalendar().get(Calendar.DAY_OF_WEEK)));
                } else if (pattern.equals("max_month")) {
                    text = text.replace("[max_month]", String.valueOf(watchData.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH)));
                } else if (pattern.equals("yesterday")) {
                    // The shared calendar is moved for a moment and read between the two adds, so
                    // it ends where it began. On March 1 this gives the last day of February.
                    watchData.getCalendar().add(Calendar.DAY_OF_MONTH, -1);
                    int date = watchData.getCalendar().get(Calendar.DATE);
                    watchData.getCalendar().add(Calendar.DAY_OF_MONTH, 1);
                    text = text.replace("[yesterday]", String.valueOf(date));
                } else if (pattern.equals("tomorrow")) {
                    watchData.getCalendar().add(Calendar.DAY_OF_MONTH, 1);
                    int date = watchData.getCalendar().get(Calendar.DATE);
                    watchData.getCalendar().add(Calendar.DAY_OF_MONTH, -1);
                    text = text.replace("[tomorrow]", String.valueOf(date));
                } else if (pattern.equals("d1")) {
                    // Zero padding keeps two digits: date 7 gives "07", so d1 is "0" and d2 is
                    // "7".
                    text = text.replace("[d1]", String.format("%02d", watchData.getCalendar().get(Calendar.DATE)).substring(0, 1));
                } else if (pattern.equals("d2")) {
                    text = text.replace("[d2]", String.format("%02d", watchData.getCalendar().get(Calendar.DATE)).substring(1, 2));
                } else if (pattern.equals("h1")) {
                    // HOUR runs from 0 to 11, and "00" becomes "12", so noon and midnight give h1
                    // "1" and h2 "2".
                    text = text.replace("[h1]", String.format("%02d", watchData.getCalendar().get(Calendar.HOUR)).replace("00", "12").substring(0, 1));
                } else if (pattern.equals("h2")) {
                    text = text.replace("[h2]", String.format("%02d", watchData.getCalendar().get(Calendar.HOUR)).replace("00", "12").substring(1, 2));
                } else if (pattern.equals("k1")) {
                    // k counts from 1 to 24: HOUR_OF_DAY 23 gives "24", and 0 gives "01".
                    text = text.replace("[k1]", String.format("%02d", watchData.getCalendar().get(Calendar.HOUR_OF_DAY) + 1).substring(0, 1));
                } else if (pattern.equals("k2")) {
                    text = text.replace("[k2]", String.format("%02d", watchData.getCalendar().get(Calendar.HOUR_OF_DAY) + 1).substring(1, 2));
                } else if (pattern.equals("H1")) {
                    text = text.replace("[H1]", String.format("%02d", watchData.getCalendar().get(Calendar.HOUR_OF_DAY)).substring(0, 1));
                } else if (pattern.equals("H2")) {
                    text = text.replace("[H2]", String.format("%02d", watchData.getCalendar().get(Calendar.HOUR_OF_DAY)).substring(1, 2));
                } else if (pattern.equals("M1")) {
                    // Calendar.MONTH is zero-based, so January is 0 plus 1, which gives "01".
                    text = text.replace("[M1]", String.format("%02d", watchData.getCalendar().get(Calendar.MONTH) + 1).substring(0, 1));
                } else if (pattern.equals("M2")) {
                    text = text.replace("[M2]", String.format("%02d", watchData.getCalendar().get(Calendar.MONTH) + 1).substring(1, 2));
                } else if (pattern.equals("m1")) {
                    text = text.replace("[m1]", String.format("%02d", watchData.getCalendar().get(Calendar.MINUTE)).substring(0, 1));
                } else if (pattern.equals("m2")) {
                    text = text.replace("[m2]", String.format("%02d", watchData.getCalendar().get(Calendar.MINUTE)).substring(1, 2));
                } else if (pattern.startsWith("$/")) {
                    String key = pattern.substring(1, pattern.length());
                    Custom custom = Custom.findCustom(watchData.customs, key);
                    if (custom != null) {
                        text = text.replace("[" + pattern + "]", custom.getValue());
                    }
                } else if (pattern.startsWith("$")) {
                    // "[$sun]" looks up the function "sun". Its formula is expanded through the
                    // two-argument expression, so that expansion uses no locale or time zone.
                    String key = pattern.substring(1, pattern.length());
                    Function function = Function.find(watchData.functions, key);
                    // A function that needs no expression keeps its stored value from an earlier
                    // expansion.
                    if (function.isNeedExpression()) {
                        function.setFormualValue(expression(watchData, function.getFormula()));
                    }
                    text = text.replace("[" + pattern + "]", function.getFormulaValue());
                } else {
                    SimpleDateFormat format;

                    // A null expression adds the text "null", so calls with and without
                    // expressions never share an entry.
                    String cacheKey = pattern + localeExpression + timeZone;
                    if (dateFormatCache.get(cacheKey) != null) {
                        format = dateFormatCache.get(cacheKey);
                    } else {
                        Locale locale = Locale.US;
                        if (StringUtils.isNotEmpty(localeExpression)) {
                            // The locale expression is itself expanded. The result "default" keeps
                            // Locale.US, and any other result is used as a language code.
                            String localeString = expression(watchData, localeExpression);
                            if (!StringUtils.equals("default", localeString)) {
                                locale = new Locale(localeString);
                            }
                        }
                        format = new SimpleDateFormat(pattern, locale);
                        if (StringUtils.isNotEmpty(timeZone)) {
                            // The expanded time zone text is passed to getCalendar only to borrow
                            // that calendar's zone.
                            format.setTimeZone(watchData.getCalendar(expression(watchData, timeZone)).getTimeZone());
                        }

                        // The key holds the expression text, not its result, so a cached format
                        // keeps its first locale and zone until clearCache runs.
                        dateFormatCache.put(cacheKey, format);
                    }

                    text = text.replace("[" + pattern + "]", format.format(watchData.getCalendar().getTime()));
                }
            }
        }

        // Runs after the bracket pass on the updated text, so braces brought in by a replacement,
        // such as a custom value "{1+1}", are evaluated too.
        if (text.contains("{")) {
            Matcher matcher = patternFormula.matcher(text);
            while (matcher.find()) {
                String formula = matcher.group(1);
                // "{battery_watch/10}" with 85 gives 8.5, shown as "8.5".
                String formulaValue = String.valueOf(parseFormula(watchData, formula));
                // A whole number like 100.0 becomes "100", and an integral formula shows no
                // decimal part.
                if (formulaValue.endsWith(".0")) {
                    formulaValue = formulaValue.replace(".0", "");
                }
                text = text.replace("{" + formula + "}", formulaValue);
            }
        }
        return text;
    }

    /**
     * The sign is allowed only at index 0, and a dot only after index 0 and not last. "-.5"
     * passes, while "+2", "1e3" and "5." fail and go to the evaluator.
     */
    private static boolean isDouble(String str, int radix) {
        if (str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (i == 0 && str.charAt(i) == '-') {
                if (str.length() == 1)
                    return false;
                else
                    continue;
            }
            if (i > 0 && str.charAt(i) == '.') {
                if (i == str.length() - 1)
                    return false;
                else
                    continue;
            }
            if (Character.digit(str.charAt(i), radix) < 0) return false;
        }
        return true;
    }

    /**
     * Rounds to one decimal; it is used for the weather variables.
     */
    private static double resultRound(double result) {
        return resultRound(result, -1);
    }
}
