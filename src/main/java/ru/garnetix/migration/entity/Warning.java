package ru.garnetix.migration.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A server note about one reserved record. */
public class Warning implements Parcelable {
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

    private Warning(Parcel in) {
        recordId = in.readLong();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(recordId);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Warning> CREATOR = new Creator<Warning>() {
        @Override
        public Warning createFromParcel(Parcel in) {
            return new Warning(in);
        }

        @Override
        public Warning[] newArray(int size) {
            return new Warning[size];
        }
    };
}
