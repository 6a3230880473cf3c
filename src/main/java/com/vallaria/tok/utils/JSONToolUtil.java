/*
 * Null-tolerant readers for org.json objects: each getter returns the given default, an empty
 * array or null instead of throwing when the object is null, the key is missing or holds JSON
 * null, or the text does not parse.
 */
package com.vallaria.tok.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/// 读取 JSON 字段, 字段缺失或为 null 时返回默认值
public class JSONToolUtil {

    public static String GetString(JSONObject obj, String key, String def) {
        // isNull is true for both a missing key and JSON null, so both give def; other values are
        // turned into strings by optString.
        if (obj == null || obj.isNull(key)) return def;
        return obj.optString(key, def);
    }

    /// jsonStr 不是 JSON 对象时返回默认值
    public static String GetString(String jsonStr, String key, String def) {
        try {
            return GetString(new JSONObject(jsonStr), key, def);
        } catch (JSONException e) {
            return def;
        }
    }

    public static Integer GetInt(JSONObject obj, String key, Integer def) {
        if (obj == null || obj.isNull(key)) return def;
        try {
            // getInt also converts numeric strings, while a non-numeric value throws and falls
            // back to def.
            return obj.getInt(key);
        } catch (JSONException e) {
            return def;
        }
    }

    public static Long GetLong(JSONObject obj, String key, Long def) {
        if (obj == null || obj.isNull(key)) return def;
        try {
            return obj.getLong(key);
        } catch (JSONException e) {
            return def;
        }
    }

    public static JSONArray GetJSONArray(JSONObject obj, String key) {
        if (obj == null) return new JSONArray();
        JSONArray array = obj.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject GetJSONObj(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static JSONObject GetJSONObj(String jsonStr, String key) {
        try {
            return new JSONObject(jsonStr).optJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }
}
