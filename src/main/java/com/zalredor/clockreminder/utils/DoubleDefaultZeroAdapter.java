package com.zalredor.clockreminder.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for double fields that reads null, "" and non-numeric strings as 0, so a server
 * sending "price": "" or "price": null does not break parsing.
 */
public class DoubleDefaultZeroAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0.0;
        }
        if (in.peek() == JsonToken.STRING) {
            try {
                return Double.parseDouble(in.nextString());
            } catch (NumberFormatException e) {
                return 0.0;
            }
        }
        return in.nextDouble();
    }
}
