package ru.garnetix.migration.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Currency implements Parcelable {
    @SerializedName("abbr")
    private String abbr;
    @SerializedName("iso")
    private String iso;

    public Currency(String abbr, String iso) {
        this.abbr = abbr;
        this.iso = iso;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getIso() {
        return iso;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(abbr);
        dest.writeString(iso);
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in.readString(), in.readString());
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}
