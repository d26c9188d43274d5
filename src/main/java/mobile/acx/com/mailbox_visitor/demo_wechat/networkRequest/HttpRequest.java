package mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads values out of the JSON text the mailbox server returns. Both helpers are lenient: a
 * missing key, a null value or text that is not a JSON object gives "" or an empty list, never an
 * exception, because callers compare the results with equals straight away.
 */
public class HttpRequest {

    /**
     * The value under key as text. Strings come back as they are, numbers and booleans as their
     * text, and nested objects or arrays as their JSON text, so they can be parsed again.
     */
    public static String parseDataToString(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            if (value == null || value == JSONObject.NULL) return "";
            return value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The elements of the array under key, each as text (objects as their JSON text). Empty when
     * the key is missing or does not hold an array.
     */
    public static List<String> parseData(String json, String key) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).optJSONArray(key);
            if (array == null) return list;
            for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i).toString());
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }
}
