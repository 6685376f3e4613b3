package ru.garnetix.migration.data.network.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import ru.garnetix.migration.entity.Company;

/**
 * Reads a Company from the short forms nested objects use: "image" or "images"/"background" as a
 * plain URL, "phone"/"phones" and "schedules" as one string (schedules one line per day).
 */
public class CompanyDeserializer implements JsonDeserializer<Company> {
    private static final Gson GSON = new Gson();

    @Override
    public Company deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject o = json.getAsJsonObject().deepCopy();
        if (!o.has("images") && o.has("image")) o.add("images", o.get("image"));
        if (!o.has("phones") && o.has("phone")) o.add("phones", o.get("phone"));
        for (String key : new String[]{"images", "background"}) {
            JsonElement e = o.get(key);
            if (e != null && e.isJsonPrimitive()) {
                JsonObject image = new JsonObject();
                image.add("big", e);
                image.add("small", e);
                o.add(key, image);
            }
        }
        for (String key : new String[]{"phones", "schedules"}) {
            JsonElement e = o.get(key);
            if (e != null && e.isJsonPrimitive()) {
                JsonArray list = new JsonArray();
                for (String line : e.getAsString().split("\n")) if (!line.trim().isEmpty()) list.add(line.trim());
                o.add(key, list);
            }
        }
        return GSON.fromJson(o, Company.class);
    }
}
