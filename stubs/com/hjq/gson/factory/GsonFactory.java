// Stand-in for GsonFactory: one shared Gson (the served Gson does the work) that also reads "" or a wrong-kind value
// in a number/boolean slot as absent, "12"/"12.0" as a number, and 0/1 or "0"/"1" as a boolean, instead of failing the whole reply.
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public final class GsonFactory {

    private static volatile Gson sGson;

    private GsonFactory() {
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().registerTypeAdapterFactory(new Lenient()).create();
                }
            }
        }
        return sGson;
    }

    private static final class Lenient implements TypeAdapterFactory {

        private static final List<Class<?>> TYPES = Arrays.asList(int.class, Integer.class, long.class, Long.class,
                float.class, Float.class, double.class, Double.class, boolean.class, Boolean.class);

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
            Class<?> raw = token.getRawType();
            // Unlike GsonFactory, whose adapters also cover String, collection and other object
            // fields, only these number and boolean types are read leniently here; any other type
            // gets Gson's own adapter and fails as plain Gson does.
            if (!TYPES.contains(raw)) {
                return null;
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, token);
            boolean bool = raw == boolean.class || raw == Boolean.class;
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement element = JsonParser.parseReader(in);
                    if (!element.isJsonPrimitive()) {
                        // null, an object or an array: left unset (primitive fields keep their default)
                        return null;
                    }
                    String text = element.getAsString().trim();
                    if (bool) {
                        return text.isEmpty() ? null : (T) Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
                    }
                    try {
                        return delegate.fromJsonTree(new JsonPrimitive(new BigDecimal(text)));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            };
        }
    }
}
