/*
 * Gson fills a Balance from one item of the balances reply, using the snake_case keys in the
 * annotations; with no setters and no constructor, its fields are set only by Gson.
 */
package ru.garnetix.migration.entity;

import com.google.gson.annotations.SerializedName;

/** A client balance at one company; image is the company icon. */
public class Balance {
    @SerializedName("company_id")
    private int companyId;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("balance")
    private double balance;
    @SerializedName("currency")
    private Currency currency;

    public int getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getBalance() {
        return balance;
    }

    public Currency getCurrency() {
        return currency;
    }
}
