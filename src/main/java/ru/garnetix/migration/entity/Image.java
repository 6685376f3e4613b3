package ru.garnetix.migration.entity;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class Image implements ImageAdapter {
    @SerializedName("big")
    private String big;
    @SerializedName("small")
    private String small;

    public Image(String big, String small) {
        this.big = big;
        this.small = small;
    }

    public String getBig() {
        return big;
    }

    public String getSmall() {
        return small;
    }

    @Override
    public String getImageUrl() {
        return big != null ? big : small;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(big);
        dest.writeString(small);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readString(), in.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
