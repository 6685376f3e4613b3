/*
 * Gson-mapped note parceled as a long id and a text.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;
import com.google.gson.annotations.SerializedName;

/** A server note about one reserved record. */
public class Warning implements ParcelableEntity {
    /**
     * The JSON key record holds a long id, exposed as getRecordId.
     */
    @SerializedName("record")
    private long recordId;
    @SerializedName("text")
    private String text;

    public long getRecordId() {
        return recordId;
    }

    public String getText() {
        return text;
    }

    /**
     * Reads the long and then the string, matching writeToParcel; Warning::new in CREATOR resolves
     * to this constructor.
     */
    private Warning(Parcel in) {
        recordId = in.readLong();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(recordId);
        dest.writeString(text);
    }

    public static final Creator<Warning> CREATOR = new ParcelCreator<>(Warning.class, Warning::new);
}
