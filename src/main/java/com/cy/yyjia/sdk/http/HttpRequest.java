/*
 * Holds a request's form fields in insertion order; putting an existing key replaces its value but
 * keeps its place.
 */
package com.cy.yyjia.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of one request.
 */
public class HttpRequest {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
