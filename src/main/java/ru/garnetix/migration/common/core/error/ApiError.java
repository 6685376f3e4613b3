/*
 * Holds the numeric code and message of an error reply as Gson reads them; BaseObjectResponse
 * counts a nonzero code as an error.
 */
package ru.garnetix.migration.common.core.error;

import com.google.gson.annotations.SerializedName;

public class ApiError {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
