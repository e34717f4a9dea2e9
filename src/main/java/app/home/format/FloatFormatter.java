package app.home.format;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Temperature unit helpers: the unit a locale expects and the Celsius to Fahrenheit conversion.
 */
public class FloatFormatter {

    /** Countries that measure temperature in Fahrenheit. */
    private static final List<String> fahrenheitCountries = Arrays.asList("US", "BS", "BZ", "KY", "PW", "LR", "FM", "MH");

    /**
     * 0 for Celsius, 1 for Fahrenheit, from the country of the default locale.
     */
    public static int getDefaultTemperatureUnit() {
        return fahrenheitCountries.contains(Locale.getDefault().getCountry()) ? 1 : 0;
    }

    /** Degrees Celsius to degrees Fahrenheit, e.g. 25 becomes 77. */
    public static float toFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }
}
