/*
 * Loads assets/config.json once into static state. The "config" and "api" objects are flattened
 * into string maps, and the "modules" object is kept whole so each module's map is built on
 * request by sign. The getters read any such map by key, turn a missing or empty value into the
 * given default, then parse it as a colour, an int or a URL with an added query. Keys such as
 * "attrs/title" are looked up whole, so the JSON must hold them as flat keys containing the slash.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** The app's configuration from assets/config.json: "config", "api" and one map per module sign. */
public class ConfigureUtils {

    /**
     * These stay empty until init runs, so reads before BaseApplication.onCreate get defaults, and
     * getModuleData returns empty maps.
     */
    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    private static JSONObject modules = new JSONObject();

    public static void init(Context context) throws Exception {
        try (InputStream in = context.getAssets().open("config.json")) {
            // getJSONObject throws if any of the three objects is missing; fields assigned before
            // the failing one keep their new values.
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            config_map = toMap(json.getJSONObject("config"));
            api_map = toMap(json.getJSONObject("api"));
            modules = json.getJSONObject("modules");
        }
    }

    /** The attrs of the module with this sign; empty for an unknown sign. */
    public static Map<String, String> getModuleData(String sign) {
        // String.valueOf turns a null sign into "null", which normally matches no module and so
        // gives an empty map.
        JSONObject module = modules.optJSONObject(String.valueOf(sign));
        return module == null ? new HashMap<>() : toMap(module);
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Only top-level keys are taken; a nested object or array is stored as its JSON text.
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static String getMultiValue(Map<String, String> map, String key, String defaultValue) {
        String value = map == null ? null : map.get(key);
        // A null map, a missing key and an empty string all fall back to the default: {"a": ""}
        // with key "a" and default "x" returns "x".
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static int getMultiColor(Map<String, String> map, String key, String defaultColor) {
        return parseColor(getMultiValue(map, key, defaultColor));
    }

    public static int getMultiNum(Map<String, String> map, String key, int defaultValue) {
        try {
            // A value that is not a plain integer, such as "48dp", fails to parse and yields
            // defaultValue.
            return Integer.parseInt(getMultiValue(map, key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseColor(String color) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known colour name, and throws
        // IllegalArgumentException otherwise.
        return Color.parseColor(color);
    }

    public static String getUrl(Map<String, String> map, String key) {
        return getMultiValue(map, key, "");
    }

    /** The address under key with the params added to its query, each value UTF-8 encoded. */
    public static String getUrl(Map<String, String> map, String key, Map<String, String> params) {
        StringBuilder url = new StringBuilder(getUrl(map, key));
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(url.indexOf("?") < 0 ? "?" : "&").append(param.getKey()).append("=");
            try {
                // String.valueOf turns a null value into the text "null" before encoding.
                url.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                url.append(param.getValue());
            }
        }
        return url.toString();
    }

    /** Plain weather of a city whose name is already encoded. */
    public static String getWeatherUrl(String city) {
        // Unlike the three-argument getUrl, the city is appended as given, without encoding.
        return getUrl(api_map, "weather/plain") + "?city=" + city;
    }
}
