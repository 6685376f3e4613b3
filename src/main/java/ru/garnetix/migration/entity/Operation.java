/*
 * Gson-only record of one account operation, not parcelable.
 */
package ru.garnetix.migration.entity;

import com.google.gson.annotations.SerializedName;

public class Operation {
    /**
     * Fields missing from the JSON keep Java defaults: null strings and 0.0 for sum.
     */
    @SerializedName("insert")
    private String insert;
    @SerializedName("type")
    private String type;
    /**
     * sum is parsed as a number, while operation_sum and cashback stay as the strings the server
     * sends.
     */
    @SerializedName("sum")
    private double sum;
    @SerializedName("name")
    private String operationName;
    @SerializedName("operation_sum")
    private String operationSum;
    @SerializedName("cashback")
    private String cashback;

    public String getInsert() {
        return insert;
    }

    public String getType() {
        return type;
    }

    public double getSum() {
        return sum;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getOperationSum() {
        return operationSum;
    }

    public String getCashback() {
        return cashback;
    }
}
