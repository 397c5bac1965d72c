package com.eldalin.print.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具，使用gson进行解析。
 */
public class JsonUtil {
    /**
     * 将Java对象转换成json
     * @param o 要转换的java对象
     * @return  json格式的字符串
     */
    public synchronized static String objectToJson(Object o) {
        Gson gson = new Gson();
        return gson.toJson(o);
    }

    /**
     * json对象转换成java对象
     * @param json      json格式字符串
     * @param classType 目标类型
     * @param <T>       目标对象泛型
     * @return          目标对象
     */
    public static synchronized <T> T jsonToObject(String json, Class<T> classType) {
        Gson gson = new Gson();
        return gson.fromJson(json, classType);
    }

    /**
     * 获取属性值
     * @param json      json格式字符串
     * @throws org.json.JSONException
     */
    public static synchronized String getString(String json, String name) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return getString(jsonObject, name);
    }

    /**
     * 获取属性值
     * @param jsonObject      json是Object类型
     * @throws org.json.JSONException
     */
    public static synchronized String getString(JSONObject jsonObject, String name) throws JSONException {
        // JSONObject.getString throws JSONException when the key is missing; it does not return
        // null.
        return jsonObject.getString(name);
    }

    /**
     * json对象转换成java对象列表
     * @param json      json格式字符串
     * @param classType 目标类型
     * @param <T>       目标对象泛型
     * @return          目标对象列表
     */
    public static synchronized <T> ArrayList<T> jsonToObjectList(String json, Class<T> classType) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, classType).getType());
    }
}
