package json;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/** The app's JSON array: a fastjson {@link JSONArray} whose items are read as {@link JsonMap}. */
public class JsonArray extends JSONArray {

    public JsonArray(List<Object> list) {
        super(list);
    }

    /**
     * Returns the same object when it already is a JsonArray, and null for null.
     */
    static JsonArray wrap(JSONArray array) {
        if (array == null || array instanceof JsonArray) {
            return (JsonArray) array;
        }
        // Built over the fastjson array as its item list.
        return new JsonArray(array);
    }

    public JsonMap getMap(int index) {
        return JsonMap.wrap(getJSONObject(index));
    }

    public String toJsonString() {
        return toJSONString();
    }
}
