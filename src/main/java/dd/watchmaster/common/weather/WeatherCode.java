package dd.watchmaster.common.weather;

/**
 * The weather conditions a watch face can show; NOAVALIABLE while none is known.
 */
public enum WeatherCode {
    CLEAR_SKY,
    FEW_CLOUDS,
    SCTTERED_CLOUDS,
    BROKEN_CLOUDS,
    SHOWER_RAIN,
    RAIN,
    THUNDER_STORM,
    SNOW,
    MIST,
    NOAVALIABLE
}
