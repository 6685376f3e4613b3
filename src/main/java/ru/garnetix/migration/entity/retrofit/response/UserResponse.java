/*
 * Response that pairs an ApiError with a User payload through BaseObjectResponse.
 */
package ru.garnetix.migration.entity.retrofit.response;

import ru.garnetix.migration.common.core.error.ApiError;
import ru.garnetix.migration.entity.BaseObjectResponse;
import ru.garnetix.migration.entity.User;

public class UserResponse extends BaseObjectResponse<User> {
    public UserResponse(ApiError error, User data) {
        super(error, data);
    }
}
