/*
 * Thin wrappers over one shared Gson instance. The TypeToken overload keeps generic element types
 * such as List<Foo>, which a Class argument loses through erasure.
 */
package com.obsalia.framwork.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 的解析与生成
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
