/*
 * Wraps a reply's error object and its data payload; RepositoryImpl.orThrow reads isError to
 * decide whether a reply fails.
 */
package ru.garnetix.migration.entity;

import com.google.gson.annotations.SerializedName;

import ru.garnetix.migration.common.core.error.ApiError;

public class BaseObjectResponse<T> {
    @SerializedName("error")
    private ApiError error;
    @SerializedName("data")
    private T data;

    public BaseObjectResponse(ApiError error, T data) {
        this.error = error;
        this.data = data;
    }

    public ApiError getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    /**
     * A missing error object and one with code 0 both count as success.
     */
    public boolean isError() {
        return error != null && error.getCode() != 0;
    }
}
