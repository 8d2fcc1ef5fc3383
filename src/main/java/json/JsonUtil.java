/*
 * Static entry points that turn JSON text into maps, beans or lists, and objects back into text,
 * each through a single fastjson call; only parseMap re-wraps its result.
 */
package json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

/** The app's JSON helpers, handing on to fastjson. */
public class JsonUtil {

    /**
     * A null parse result passes through wrap as null.
     */
    public static JsonMap parseMap(String text) {
        return JsonMap.wrap(JSON.parseObject(text));
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static String toJsonWithFeatures(Object object, SerializerFeature... features) {
        return JSON.toJSONString(object, features);
    }
}
