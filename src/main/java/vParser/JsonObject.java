package vParser;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Thin wrapper over org.json's JSONObject (org.json:json), with only the members AdCanvas calls.
 * Nested objects and arrays come back as vParser.JsonObject / vParser.JsonArray; numbers as
 * org.json gives them (an integer within int range is a java.lang.Integer).
 */
public class JsonObject {
    private final org.json.JSONObject object;

    public JsonObject(String json) throws Exception {
        this(new org.json.JSONObject(json));
    }

    JsonObject(org.json.JSONObject object) {
        this.object = object;
    }

    public Enumeration keys() {
        // Walks org.json's key iterator, whose order need not match the source text.
        final Iterator it = object.keys();
        return new Enumeration() {
            public boolean hasMoreElements() {
                return it.hasNext();
            }

            public Object nextElement() {
                return it.next();
            }
        };
    }

    public Object get(String key) throws Exception {
        // A missing key makes org.json throw rather than return null.
        return wrap(object.get(key));
    }

    /**
     * Throws when the value is missing or is not an array.
     */
    public JsonArray getArray(String key) throws Exception {
        return new JsonArray(object.getJSONArray(key));
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JsonObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JsonArray((org.json.JSONArray) value);
        }
        // Strings, numbers, booleans and JSONObject.NULL pass through unchanged.
        return value;
    }
}
