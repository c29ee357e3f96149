/*
 * Holds process-wide runtime state for watch-face drawing: battery levels, sensor readings,
 * weather, screen shape and the current ambient screen status. One instance lives in
 * InstanceHolder and is loaded lazily from SharedPreferences as Gson JSON, with save writing it
 * back under the same preference name and key. Drawing code asks isScreenVisibility and
 * isShapeVisibility whether a watch object should appear, which compares the object's ambient
 * modes and options against currentScreenStatus and currentScreenShape. ScreenStatus.contain maps
 * each status onto its matching BaseWatchObject.AmbientMode.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import dd.watchmaster.common.ContextProvider;
import dd.watchmaster.common.weather.WeatherInfo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InstantData {
    public boolean isLowBitAmbient = false;
    public boolean useBitmapCache = true;
    public int globalBatteryWatch = 0;
    public int globalBatteryPhone = 0;
    public int globalActive = 1;
    public int globalBatteryStatusWatch;
    public int globalBatteryStatusPhone;

    // sensor data
    public int sensorHeartRate;
    public int sensorStepCounter;
    public int sensorKcal;
    public float sensorCompass;

    // weather data
    public WeatherInfo weatherCurrent = null;
    public List<WeatherInfo> weatherForecast;

    private ScreenShape currentScreenShape = ScreenShape.round;
    private ScreenStatus currentScreenStatus = ScreenStatus.normal;

    public enum ScreenShape {
        square,
        round,
    }

    public enum ScreenStatus {
        normal,
        amb_full,
        amb_gray,
        time_only;

        /**
         * A null array means the object shows in every status; otherwise only the paired mode
         * counts, e.g. time_only matches just amb_time, and an empty array matches nothing.
         */
        public boolean contain(BaseWatchObject.AmbientMode[] ambientModes) {
            if (ambientModes == null) return true;

            for (BaseWatchObject.AmbientMode mode : ambientModes) {
                if (this == normal && mode == BaseWatchObject.AmbientMode.amb_none
                        || this == amb_full && mode == BaseWatchObject.AmbientMode.amb_full
                        || this == amb_gray && mode == BaseWatchObject.AmbientMode.amb_gray
                        || this == time_only && mode == BaseWatchObject.AmbientMode.amb_time) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class InstanceHolder {
        private static transient InstantData instance = null;
    }

    /**
     * The first call reads persisted state through the application context; later calls return the
     * cached instance.
     */
    static public InstantData getInstance() {
        if (InstanceHolder.instance == null) {
            return newInstanceIfNeed(ContextProvider.getContext());
        }
        return InstanceHolder.instance;
    }

    @SuppressWarnings("WeakerAccess")
    static public InstantData newInstanceIfNeed(Context context) {
        if (InstanceHolder.instance == null) {
            // save builds the file name and key the same way, so what save writes is what this
            // reads back.
            String classTag = InstantData.class.getClass().getName();
            SharedPreferences sharedPreferences = context.getSharedPreferences(classTag, Context.MODE_PRIVATE);
            String jsonString = sharedPreferences.getString(classTag, null);
            if (StringUtils.isNotEmpty(jsonString)) {
                try {
                    // Gson restores the private screen shape and status fields too, so a saved
                    // status survives a restart.
                    InstanceHolder.instance = new Gson().fromJson(jsonString, InstantData.class);
                } catch (JsonSyntaxException e) {
                    // Corrupt JSON is rethrown with the raw string attached so callers can inspect
                    // it; it does not fall back to defaults.
                    throw new JsonSyntaxDataException(e, jsonString);
                }
            }
        }
        // A missing or empty stored string leaves the default-valued instance.
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstantData();
        }
        return InstanceHolder.instance;
    }

    @SuppressWarnings("unused")
    public void save(Context context) {
        String jsonString = new Gson().toJson(this);
        String classTag = InstantData.class.getClass().getName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(classTag, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        sharedPreferences.edit().putString(classTag, jsonString).commit();
    }

    /**
     * Returns amb_gray as soon as any object would show in gray ambient; an object with null
     * ambientModes counts, since contain treats null as every status.
     */
    public ScreenStatus getDefaultAmbientScreenStatus(WatchData watchData) {
        if (watchData != null) {
            for (BaseWatchObject watchObject : watchData.getObjectList()) {
                if (ScreenStatus.amb_gray.contain(watchObject.ambientModes)) {
                    return ScreenStatus.amb_gray;
                }
            }
        }
        return ScreenStatus.amb_full;
    }

    public ScreenStatus getCurrentScreenStatus() {
        return currentScreenStatus;
    }

    public WeatherInfo getWeatherCurrent() {
        return weatherCurrent;
    }

    /**
     * True if at least one object is visible in the given status, with the same null-modes rule as
     * above.
     */
    public boolean hasAmbientStatus(WatchData watchData, ScreenStatus status) {
        if (watchData != null) {
            for (BaseWatchObject watchObject : watchData.getObjectList()) {
                if (status.contain(watchObject.ambientModes)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasGrayAmbientStatus(WatchData watchData) {
        return hasAmbientStatus(watchData, ScreenStatus.amb_gray);
    }

    public boolean isCurrentRound() {
        return currentScreenShape == ScreenShape.round;
    }

    public boolean isLowBitAmbient() {
        return isLowBitAmbient;
    }

    /**
     * Null modes are visible everywhere, but a null current status hides every object that does
     * list modes.
     */
    public boolean isScreenVisibility(BaseWatchObject watchObject) {
        if (watchObject.getAmbientModes() == null)
            return true;
        if (currentScreenStatus != null) {
            return currentScreenStatus.contain(watchObject.getAmbientModes());
        } else {
            return false;
        }
    }

    public boolean isShapeVisibility(BaseWatchObject watchObject) {
        // An object is hidden only when it is tagged for the other shape; one with neither option
        // shows on both.
        switch (currentScreenShape) {
            case round:
                return !watchObject.hasOption(BaseWatchObject.Option.square);
            case square:
                return !watchObject.hasOption(BaseWatchObject.Option.round);
            default:
                return true;
        }
    }

    public void setBattery(int globalBatteryWatch, int globalBatteryPhone) {
        this.globalBatteryWatch = globalBatteryWatch;
        this.globalBatteryPhone = globalBatteryPhone;
    }

    public void setBatteryStatus(int globalBatteryStatusWatch, int globalBatteryStatusPhone) {
        this.globalBatteryStatusPhone = globalBatteryStatusPhone;
        this.globalBatteryStatusWatch = globalBatteryStatusWatch;
    }

    public void setCurrentScreenShape(ScreenShape currentScreenShape) {
        this.currentScreenShape = currentScreenShape;
    }

    /**
     * Returns whether the status actually changed, letting callers skip a redraw when it did not.
     */
    public boolean setCurrentScreenStatus(ScreenStatus currentScreenStatus) {
        boolean isChanged = this.currentScreenStatus != currentScreenStatus;
        this.currentScreenStatus = currentScreenStatus;
        return isChanged;
    }

    @SuppressWarnings("WeakerAccess")
    public void setIsLowBitAmbient(boolean isLowBitAmbient) {
        this.isLowBitAmbient = isLowBitAmbient;
    }

    public void setSensorHeartRate(int sensorHeartRate) {
        this.sensorHeartRate = sensorHeartRate;
    }

    public void setSensorKcal(int sensorKcal) {
        this.sensorKcal = sensorKcal;
    }

    public void setSensorStepCounter(int sensorStepCounter) {
        this.sensorStepCounter = sensorStepCounter;
    }

    public void setUseBitmapCache(boolean useBitmapCache) {
        this.useBitmapCache = useBitmapCache;
    }

    public void setWeatherCurrent(WeatherInfo weatherCurrent) {
        this.weatherCurrent = weatherCurrent;
    }

    public void setWeatherForecast(List<WeatherInfo> weatherForecast) {
        this.weatherForecast = weatherForecast;
    }

    /**
     * Carries the unparsed JSON alongside the Gson cause so the failing stored text can be logged
     * or cleared.
     */
    public static class JsonSyntaxDataException extends JsonParseException {
        private String jsonStr;

        public JsonSyntaxDataException(Throwable cause, String jsonStr) {
            super(cause);
            this.jsonStr = jsonStr;
        }

        public String getJsonString() {
            return jsonStr;
        }
    }
}
