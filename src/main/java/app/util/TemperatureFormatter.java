package app.util;

import android.content.Context;

import com.app.booster.R;

import java.util.Locale;

/** A temperature in the unit the user chose (Celsius or Fahrenheit), as a number with one decimal. */
public final class TemperatureFormatter {

    private TemperatureFormatter() {
    }

    public static String format(Context context, double celsius) {
        double value = PreferenceStore.getInstance().isCelsius() ? celsius : celsius * 9 / 5 + 32;
        return String.format(Locale.US, "%.1f", value);
    }

    public static String getCoolToPrefix(Context context) {
        return context.getString(R.string.cpu_cool_to_prefix);
    }
}
