/*
 * Contract that turns a JSONObject into some parsed object.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonParser {

    Object parse(JSONObject jsonObject);

}
