package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the settings that a settings server returned as JSON.
 */
public interface SettingsJsonParser {

    AppSettings parseSettings(SettingsContext context, JSONObject json) throws JSONException;
}
