/*
 * An id and name pair that Gson reads from the id and name keys, or code builds through the
 * constructor.
 */
package ru.garnetix.migration.entity;

import com.google.gson.annotations.SerializedName;

public class City {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
