/*
 * Converts JSON text or Gson trees into beans or typed lists through one shared Gson instance,
 * which is safe to use from several threads. List methods build a parameterized List type for the
 * element class, so elements come back as that class and not as generic maps.
 */
package com.daltara.ejingwu.standard.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 与实体类互转，共用一个 Gson
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T jsonToBean(JsonObject json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        return gson.fromJson(json, listType(clazz));
    }

    public static <T> List<T> jsonToList(JsonArray json, Class<T> clazz) {
        return gson.fromJson(json, listType(clazz));
    }

    private static Type listType(Class<?> clazz) {
        // Passing List.class alone would lose the element type to erasure. The parameterized type
        // keeps it.
        return TypeToken.getParameterized(List.class, clazz).getType();
    }
}
