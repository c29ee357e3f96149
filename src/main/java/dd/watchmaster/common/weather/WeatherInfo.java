/*
 * Holds one weather reading or forecast entry in mutable fields, and the constructor fills any
 * field not yet set with a sentinel value. A static list of canned entries is built once when the
 * class loads. The dummy accessors hand out those shared objects themselves, so setter calls made
 * on them carry over to later callers. refreshForNan can be chained after the fields are filled to
 * turn NaN values into zero, and toString writes the fields as pipe-separated key:value pairs.
 */
package dd.watchmaster.common.weather;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WeatherInfo {

    /**
     * Starts as NOAVALIABLE; toString calls name() on it, so setting it to null makes toString
     * throw a NullPointerException.
     */
    private WeatherCode weatherCode;
    private double iconCode;
    private int temp;
    private int minTemp;
    private int maxTemp;
    private float humidity;
    private float pressure;
    private float windDir;
    private float windSpeed;
    private float rain;
    private float snow;

    /**
     * Stays 0 until setTargetDate is called, and toString leaves both this field and isCelsius
     * out.
     */
    private long targetDate;
    private boolean isCelsius;

    private static transient List<WeatherInfo> dummyInfos;

    static {
	// Each block builds a fresh instance and fills only the code, the icon and the three
	// temperatures. Humidity, pressure, wind, rain and snow keep the constructor's -1, and
	// targetDate stays 0.
	dummyInfos = new ArrayList<WeatherInfo>();
	{
	    WeatherInfo info = new WeatherInfo();
	    info.weatherCode = WeatherCode.CLEAR_SKY;
	    info.iconCode = WeatherCons.getWeatherIconCode("01d");
	    info.minTemp = 4;
	    info.maxTemp = 10;
	    info.temp = 7;
	    dummyInfos.add(info);
	}
	{
	    WeatherInfo info = new WeatherInfo();
	    info.weatherCode = WeatherCode.BROKEN_CLOUDS;
	    info.iconCode = WeatherCons.getWeatherIconCode("04d");
	    info.minTemp = 1;
	    info.maxTemp = 7;
	    info.temp = 4;
	    dummyInfos.add(info);
	}

	{
	    WeatherInfo info = new WeatherInfo();
	    info.weatherCode = WeatherCode.FEW_CLOUDS;
	    info.iconCode = WeatherCons.getWeatherIconCode("02d");
	    info.minTemp = -2;
	    info.maxTemp = 4;
	    info.temp = -2;
	    dummyInfos.add(info);
	}

	{
	    WeatherInfo info = new WeatherInfo();
	    info.weatherCode = WeatherCode.MIST;
	    info.iconCode = WeatherCons.getWeatherIconCode("50d");
	    info.minTemp = -5;
	    info.maxTemp = 1;
	    info.temp = -3;
	    dummyInfos.add(info);
	}

	{
	    WeatherInfo info = new WeatherInfo();
	    info.weatherCode = WeatherCode.RAIN;
	    info.iconCode = WeatherCons.getWeatherIconCode("10d");
	    info.minTemp = -8;
	    info.maxTemp = -2;
	    info.temp = -5;
	    dummyInfos.add(info);
	}

	{
	    WeatherInfo info = new WeatherInfo();
	    info.weatherCode = WeatherCode.SNOW;
	    info.iconCode = WeatherCons.getWeatherIconCode("13d");
	    info.minTemp = -11;
	    info.maxTemp = -5;
	    info.temp = -8;
	    dummyInfos.add(info);
	}

	{
	    WeatherInfo info = new WeatherInfo();
	    info.weatherCode = WeatherCode.SCTTERED_CLOUDS;
	    info.iconCode = WeatherCons.getWeatherIconCode("03d");
	    info.minTemp = -13;
	    info.maxTemp = -8;
	    info.temp = -10;
	    dummyInfos.add(info);
	}

	{
	    WeatherInfo info = new WeatherInfo();
	    info.weatherCode = WeatherCode.SHOWER_RAIN;
	    info.iconCode = WeatherCons.getWeatherIconCode("09d");
	    info.minTemp = 25;
	    info.maxTemp = 30;
	    info.temp = 27;
	    dummyInfos.add(info);
	}
	{
	    WeatherInfo info = new WeatherInfo();
	    info.weatherCode = WeatherCode.THUNDER_STORM;
	    info.iconCode = WeatherCons.getWeatherIconCode("11d");
	    info.minTemp = 18;
	    info.maxTemp = 21;
	    info.temp = 19;
	    dummyInfos.add(info);
	}
    }

    public WeatherInfo() {
	this.targetDate = 0;
	this.weatherCode = WeatherCode.NOAVALIABLE;
	this.iconCode = 0;
	// Temperatures default to -100 and float readings to -1, which keeps unset values apart from a
	// real zero; refreshForNan leaves these sentinels unchanged.
	this.temp = -100;
	this.minTemp = -100;
	this.maxTemp = -100;
	this.humidity = -1f;
	this.pressure = -1f;
	this.windDir = -1f;
	this.windSpeed = -1f;
	this.rain = -1f;
	this.snow = -1f;
	this.isCelsius = true;
    }

    public static WeatherInfo getDummyCurrent() {
	// nextInt(5) yields 0 to 4, so only the first five of the nine entries (CLEAR_SKY through
	// RAIN) can come back, and the caller gets the shared list element.
	return dummyInfos.get(new Random().nextInt(5));
    }

    public static List<WeatherInfo> getDummyForecast() {
	// Returns the static list itself, so adding, removing or changing entries alters what every
	// later dummy call sees.
	return dummyInfos;
    }

    public float getHumidity() {
	return humidity;
    }

    public double getIconCode() {
	return iconCode;
    }

    public int getMaxTemp() {
	return maxTemp;
    }

    public int getMinTemp() {
	return minTemp;
    }

    public float getPressure() {
	return pressure;
    }

    public float getRain() {
	return rain;
    }

    public float getSnow() {
	return snow;
    }

    public long getTargetDate() {
	return targetDate;
    }

    public int getTemp() {
	return temp;
    }

    public WeatherCode getWeatherCode() {
	return weatherCode;
    }

    public float getWindDir() {
	return windDir;
    }

    public float getWindSpeed() {
	return windSpeed;
    }

    public boolean isCelsius() {
	return isCelsius;
    }

    /**
     * Sets NaN in the icon code and in each float reading to 0 and returns this for chaining; int
     * temperatures cannot hold NaN. For example, a NaN pressure becomes 0, while a humidity of -1
     * stays -1.
     */
    public WeatherInfo refreshForNan() {
	if (Double.isNaN(iconCode)) {
	    iconCode = 0;
	}

	if (Float.isNaN(pressure)) {
	    pressure = 0;
	}

	if (Float.isNaN(humidity)) {
	    humidity = 0;
	}

	if (Float.isNaN(windDir)) {
	    windDir = 0;
	}

	if (Float.isNaN(windSpeed)) {
	    windSpeed = 0;
	}

	if (Float.isNaN(rain)) {
	    rain = 0;
	}

	if (Float.isNaN(snow)) {
	    snow = 0;
	}

	return this;
    }

    public void setHumidity(float humidity) {
	this.humidity = humidity;
    }

    public void setIconCode(double iconCode) {
	this.iconCode = iconCode;
    }

    public void setIsCelsius(boolean isCelsius) {
	this.isCelsius = isCelsius;
    }

    public void setMaxTemp(int maxTemp) {
	this.maxTemp = maxTemp;
    }

    public void setMinTemp(int minTemp) {
	this.minTemp = minTemp;
    }

    public void setPressure(float pressure) {
	this.pressure = pressure;
    }

    public void setRain(float rain) {
	this.rain = rain;
    }

    public void setSnow(float snow) {
	this.snow = snow;
    }

    public void setTargetDate(long targetDate) {
	this.targetDate = targetDate;
    }

    public void setTemp(int temp) {
	this.temp = temp;
    }

    public void setWeatherCode(WeatherCode weatherCode) {
	this.weatherCode = weatherCode;
    }

    public void setWindDir(float windDir) {
	this.windDir = windDir;
    }

    public void setWindSpeed(float windSpeed) {
	this.windSpeed = windSpeed;
    }

    @Override
    public String toString() {

	// Each field is followed by a pipe, the last one included. A default instance starts with
	// weatherCode:NOAVALIABLE|icon:0.0|temp:-100|humidity:-1.0 in that layout, because double and
	// float values print with a decimal point.
	StringBuffer sb = new StringBuffer();
	sb.append("weatherCode:").append(weatherCode.name()).append("|");
	sb.append("icon:").append(iconCode).append("|");
	sb.append("temp:").append(temp).append("|");
	sb.append("minTemp:").append(minTemp).append("|");
	sb.append("maxTemp:").append(maxTemp).append("|");
	sb.append("humidity:").append(humidity).append("|");
	sb.append("pressure:").append(pressure).append("|");
	sb.append("windDir:").append(windDir).append("|");
	sb.append("windSpeed:").append(windSpeed).append("|");
	sb.append("rain:").append(rain).append("|");
	sb.append("snow:").append(snow).append("|");
	return sb.toString();
    }

}
