/*
 * Gson-only user profile with id, name, phone, token and a nested email object.
 */
package ru.garnetix.migration.entity;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * The JSON key phone fills number.
     */
    @SerializedName("phone")
    private String number;
    @SerializedName("token")
    private String token;
    /**
     * email arrives as an object like {"value": ...}, so getEmail() is null when the key is
     * absent, and the address comes from getEmail().getValue().
     */
    @SerializedName("email")
    private Email email;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getToken() {
        return token;
    }

    public Email getEmail() {
        return email;
    }

    public static class Email {
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
