/*
 * Read-only record of a message action. Gson fills id, date, label, who and icon. With no setters
 * or constructor arguments, the fields keep whatever parsing put into them.
 */
package ru.garnetix.model;

import com.google.gson.annotations.SerializedName;

/** date is "yyyy-MM-dd HH:mm". */
public class MessageAction {
    @SerializedName("id")
    private int id;
    @SerializedName("date")
    private String date;
    @SerializedName("label")
    private String label;
    @SerializedName("who")
    private String who;
    @SerializedName("icon")
    private String icon;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public String getWho() {
        return who;
    }

    public String getIcon() {
        return icon;
    }
}
