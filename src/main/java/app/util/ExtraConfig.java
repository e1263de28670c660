/*
 * Keeps the latest remote extra configuration as a JSON object; content that fails to parse leaves
 * the previous object in place.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>远程下发的附加配置，解析失败时保留上一份</p>
 */
public final class ExtraConfig {

    private static JSONObject config = new JSONObject();

    private ExtraConfig() {
    }

    public static synchronized void apply(String content) {
        try {
            config = new JSONObject(content);
        } catch (JSONException ignored) {
        }
    }
}
