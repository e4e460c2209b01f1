/*
 * Maps JSON text onto bean classes by reflection. parseList turns an array into a list, and
 * readObject fills a new instance from keys that have the same names as its fields. readArray and
 * readObject call each other to walk down through nested lists and objects. Only fields declared
 * on the class itself are read, not inherited ones. Only List fields fed by arrays, String fields
 * and fields whose value is a JSON object get filled; any other field keeps its default.
 */
package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.WeatherBean;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseJsonUtil {

    /** Plain weather: a JSON array of {temp_range, image_url_list}. */
    public static List<WeatherBean> getWeatherList(String json) {
        return parseList(json, WeatherBean.class);
    }

    /** A JSON array of objects, each read into a bean; null when the text is not such an array. */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            return readArray(new JSONArray(json), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** Fills each field of the bean from the key of the same name. */
    public static <T> T readObject(JSONObject json, Class<T> clazz) throws Exception {
        // The bean class needs a no-argument constructor; without one this throws, and parseList
        // turns that into null.
        T bean = clazz.getDeclaredConstructor().newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            if (!json.has(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            Object value = json.get(field.getName());
            if (field.getType() == List.class && value instanceof JSONArray) {
                // The element class comes from the field's generic type, so a List<String> field
                // reads each entry as text.
                Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                field.set(bean, readArray((JSONArray) value, item));
            } else if (field.getType() == String.class) {
                field.set(bean, json.getString(field.getName()));
            } else if (value instanceof JSONObject) {
                field.set(bean, readObject((JSONObject) value, field.getType()));
            }
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> readArray(JSONArray array, Class<T> clazz) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Only String.class reads entries as text; any other class needs every entry to be an
            // object, or getJSONObject throws.
            list.add(clazz == String.class ? (T) array.getString(i) : readObject(array.getJSONObject(i), clazz));
        }
        return list;
    }
}
