/*
 * Lenient Gson adapter that turns loosely typed JSON into an int. Null, an empty string or
 * unparsable text become 0. A boolean becomes 1 or 0, and decimals are truncated. Only arrays and
 * objects are rejected. Writing passes the Number through unchanged.
 */
package com.welnelin.android.haoshiqi.common;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads an int leniently: null, "" or text that is no number give 0, "12" and 12.0 give 12.
 */
public class GsonTypeAdapters extends TypeAdapter<Number> {

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        out.value(value);
    }

    @Override
    public Number read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            // nextNull must consume the null token, or the reader would stay on it and the next
            // read would fail.
            return 0;
        }
        if (token == JsonToken.BOOLEAN) {
            return in.nextBoolean() ? 1 : 0;
        }
        if (token == JsonToken.NUMBER || token == JsonToken.STRING) {
            // nextString also returns the text of a NUMBER token, so JSON numbers and strings
            // share one path.
            String text = in.nextString().trim();
            if (text.isEmpty()) {
                return 0;
            }
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                try {
                    // Covers decimals and exponents: "12.7" gives 12, "-3.9" gives -3, "1e3" gives
                    // 1000. Out-of-range values cap at Integer.MAX_VALUE or MIN_VALUE, and "NaN"
                    // gives 0.
                    return (int) Double.parseDouble(text);
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
        }
        // Reached for arrays, objects and names, the tokens that have no number reading.
        throw new JsonSyntaxException("Expected an int but was " + token);
    }
}
