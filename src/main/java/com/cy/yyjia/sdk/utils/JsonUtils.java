package com.cy.yyjia.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson helpers; field names of the beans are the JSON keys.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Gson fills fields by name; a key with no matching field is skipped, and a field with no
     * matching key keeps its default.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * TypeToken.getParameterized keeps the element class, so each item becomes a cls object rather
     * than a map.
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
