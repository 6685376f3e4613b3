/*
 * A category id and name that Gson reads and that passes between screens as a Parcelable.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;
import com.google.gson.annotations.SerializedName;

public class Category implements ParcelableEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    /**
     * Reads in the order writeToParcel writes: id, then name.
     */
    private Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<Category> CREATOR = new ParcelCreator<>(Category.class, Category::new);
}
