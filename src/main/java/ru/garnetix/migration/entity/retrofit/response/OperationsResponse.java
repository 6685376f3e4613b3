/*
 * Response whose payload holds the list of operations, paired with an ApiError through
 * BaseObjectResponse.
 */
package ru.garnetix.migration.entity.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.garnetix.migration.common.core.error.ApiError;
import ru.garnetix.migration.entity.BaseObjectResponse;
import ru.garnetix.migration.entity.Operation;

public class OperationsResponse extends BaseObjectResponse<OperationsResponse.Data> {
    public OperationsResponse(ApiError error, Data data) {
        super(error, data);
    }

    public static class Data {
        @SerializedName("operations")
        private ArrayList<Operation> operations = new ArrayList<>();

        public ArrayList<Operation> getOperations() {
            return operations;
        }
    }
}
