/*
 * Gson-mapped master with id, name and image that travels between screens as a Parcel.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;
import com.google.gson.annotations.SerializedName;

public class Master implements ParcelableEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;

    public Master(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    /**
     * Reads int, string, string in the same order writeToParcel writes them; CREATOR reaches it
     * through Master::new, which fits the Reader because this constructor takes a Parcel.
     */
    private Master(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
    }

    public static final Creator<Master> CREATOR = new ParcelCreator<>(Master.class, Master::new);
}
