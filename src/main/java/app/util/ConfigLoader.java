/*
 * Reads data bundled in the APK's assets. load copies every file under assets/databases to the
 * app's database path, and loadList reads an asset as a list of trimmed lines. Neither throws on
 * an I/O error: a failed copy leaves no file behind, and a failed read yields an empty array.
 */
package app.util;

import android.content.Context;

import com.app.booster.app.BoostApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Data the app ships in its assets: package lists (one name a line) and prebuilt databases. */
public final class ConfigLoader {

    static final String DATABASES = "databases";

    private ConfigLoader() {
    }

    /** Copies the prebuilt databases in assets/databases/ into place, where none is there yet. */
    public static void load() {
        Context context = BoostApplication.getInstance();
        String[] names;
        try {
            names = context.getAssets().list(DATABASES);
        } catch (IOException e) {
            // If the folder cannot be listed, nothing is copied and no error reaches the caller.
            return;
        }
        if (names == null) {
            return;
        }
        for (String name : names) {
            File target = context.getDatabasePath(name);
            // A database already in place is never overwritten, so a newer asset with the same
            // name does not replace it.
            if (target.exists()) {
                continue;
            }
            // The databases folder may not exist yet on a fresh install, and FileOutputStream
            // would fail without it.
            target.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(DATABASES + "/" + name);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // Removes a half-written file so the exists check above does not skip it on the
                // next load.
                target.delete();
            }
        }
    }

    /** The non-empty lines of an asset; none when it cannot be read. */
    public static String[] loadList(Context context, String assetName) {
        List<String> lines = new ArrayList<>();
        // Decoded with the platform's default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Surrounding spaces are dropped, so "  com.a  " is stored as "com.a", and lines
                // left blank are skipped.
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            // An error partway through discards the lines read so far as well.
            return new String[0];
        }
        return lines.toArray(new String[0]);
    }
}
