/*
 * A deal's id, title and image string as Gson reads them, passed between screens as a Parcelable;
 * without a public constructor, instances come only from Gson or a Parcel.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;
import com.google.gson.annotations.SerializedName;

public class Deal implements ParcelableEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * Reads id, title and image in the order writeToParcel writes them; a change to either method
     * must be matched in the other.
     */
    private Deal(Parcel in) {
        id = in.readInt();
        title = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(image);
    }

    public static final Creator<Deal> CREATOR = new ParcelCreator<>(Deal.class, Deal::new);
}
