/*
 * Part of the stand-in for the app's own server (which can't be had here): see StubServer.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The stand-in's data file, stubserver/data.json on the class path: products, versions, the app
 * configuration, share texts, guide page addresses and the few fixed numbers the server works
 * with. Every "{base}" inside a string becomes the stand-in's own base address.
 */
final class StubData {

    static final String RESOURCE = "stubserver/data.json";

    private final JsonObject root;

    private StubData(JsonObject root) {
        this.root = root;
    }

    /**
     * Reads the data file and fills in baseUrl, which ends with a slash.
     */
    static StubData load(String baseUrl) throws IOException {
        InputStream in = StubData.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException(RESOURCE + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject parsed = new Gson().fromJson(reader, JsonObject.class);
            return new StubData((JsonObject) expand(parsed, baseUrl));
        }
    }

    /**
     * A deep copy of element with "{base}" replaced in every string.
     */
    private static JsonElement expand(JsonElement element, String baseUrl) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                copy.add(e.getKey(), expand(e.getValue(), baseUrl));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) {
                copy.add(expand(e, baseUrl));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(element.getAsString().replace("{base}", baseUrl));
        }
        return element;
    }

    /**
     * The object under name, or an empty object when the file has none.
     */
    JsonObject object(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /**
     * The array under name, or an empty array when the file has none.
     */
    JsonArray array(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    String string(String name, String def) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    double number(String name, double def) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsDouble() : def;
    }

    /**
     * The product whose productId is id, or null.
     */
    JsonObject product(String id) {
        for (JsonElement e : array("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("productId") && p.get("productId").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }
}
