package vParser;

/**
 * Thin wrapper over org.json's JSONArray (org.json:json), with only the members AdCanvas calls.
 * Elements come back wrapped as in JsonObject.get.
 */
public class JsonArray {
    private final org.json.JSONArray array;

    JsonArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public Object get(int index) throws Exception {
        // An index out of range makes org.json throw; nested values come back wrapped.
        return JsonObject.wrap(array.get(index));
    }
}
