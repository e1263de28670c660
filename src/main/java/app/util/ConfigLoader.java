package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Package lists shipped as assets, one name a line. */
public final class ConfigLoader {

    private ConfigLoader() {
    }

    /** The non-empty lines of an asset; none when it cannot be read. */
    public static String[] loadList(Context context, String assetName) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            return new String[0];
        }
        return lines.toArray(new String[0]);
    }
}
