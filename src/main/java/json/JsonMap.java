package json;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The app's JSON object: a fastjson {@link JSONObject} with the short accessor names the callers use.
 * Wrapping keeps the same inner map, so a nested map read through {@link #getMap} writes through.
 */
public class JsonMap extends JSONObject {

    public JsonMap() {
    }

    public JsonMap(Map<String, Object> map) {
        super(map);
    }

    /**
     * Same object when it already is a JsonMap, and null for null; otherwise a new JsonMap over
     * the same inner map, so writes reach the original.
     */
    static JsonMap wrap(JSONObject object) {
        if (object == null || object instanceof JsonMap) {
            return (JsonMap) object;
        }
        return new JsonMap(object.getInnerMap());
    }

    public JsonMap getMap(String key) {
        return wrap(getJSONObject(key));
    }

    public JsonArray getArray(String key) {
        return JsonArray.wrap(getJSONArray(key));
    }

    public int getInt(String key) {
        // getIntValue gives 0 for a missing or null key instead of throwing.
        return getIntValue(key);
    }

    public String toJsonString() {
        return toJSONString();
    }
}
