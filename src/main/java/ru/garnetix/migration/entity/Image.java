/*
 * Gson-mapped picture with a large and a small URL that can be parceled and shown through
 * ImageAdapter.
 */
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
        // Prefers the large URL and falls back to the small one; null only when both are null.
        return big != null ? big : small;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the two reads in CREATOR.
        dest.writeString(big);
        dest.writeString(small);
    }

    public static final Creator<Image> CREATOR = new ParcelCreator<>(Image.class,
            in -> new Image(in.readString(), in.readString()));
}
