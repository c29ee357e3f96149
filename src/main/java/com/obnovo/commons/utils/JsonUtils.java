package com.obnovo.commons.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The app's one Jackson mapper, for server answers and for the JSON it stores. Unknown properties
 * are skipped, since one answer is read both as the polymorphic Type and as a plain class that has
 * no "type" property.
 */
public final class JsonUtils {
    public static final ObjectMapper INSTANCE = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtils() {
    }
}
