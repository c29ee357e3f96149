package dd.watchmaster.common.weather;

/**
 * Weather constants.
 */
public final class WeatherCons {
    private WeatherCons() {
    }

    /**
     * The number of a weather icon name such as "04d", which formulas compare; the day or night
     * letter is dropped, so "04d" gives 4.
     */
    public static double getWeatherIconCode(String icon) {
        return Double.parseDouble(icon.substring(0, 2));
    }
}
