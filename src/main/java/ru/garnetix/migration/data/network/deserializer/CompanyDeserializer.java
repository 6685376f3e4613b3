/*
 * Rewrites a company JSON object into the shape the Company fields expect, then parses it with a
 * plain Gson.
 */
package ru.garnetix.migration.data.network.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import ru.garnetix.migration.entity.Company;

/**
 * Reads a Company from the short form nested objects use: "image" or "images"/"background" as a
 * plain URL.
 */
public class CompanyDeserializer implements JsonDeserializer<Company> {
    private static final Gson GSON = new Gson();

    @Override
    public Company deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Works on a deep copy so the caller's JSON tree is left unchanged.
        JsonObject o = json.getAsJsonObject().deepCopy();
        // The singular image key is used only when images is absent.
        if (!o.has("images") && o.has("image")) o.add("images", o.get("image"));
        for (String key : new String[]{"images", "background"}) {
            JsonElement e = o.get(key);
            // A string URL becomes {big: url, small: url}; objects and JSON nulls pass through
            // untouched.
            if (e != null && e.isJsonPrimitive()) {
                JsonObject image = new JsonObject();
                image.add("big", e);
                image.add("small", e);
                o.add(key, image);
            }
        }
        // This Gson has no adapter for Company, so the call does not come back into this
        // deserializer.
        return GSON.fromJson(o, Company.class);
    }
}
