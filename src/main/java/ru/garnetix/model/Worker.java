/*
 * Staff member whose id, name, image and position Gson fills from JSON. It is passed between
 * screens as a Parcel.
 */
package ru.garnetix.model;

import android.os.Parcel;
import com.google.gson.annotations.SerializedName;

import ru.garnetix.migration.entity.ParcelCreator;
import ru.garnetix.migration.entity.ParcelableEntity;

public class Worker implements ParcelableEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("position")
    private String position;

    /**
     * Gson uses a no-argument constructor when one exists, so fields missing from the JSON keep
     * their Java defaults: 0 and null.
     */
    public Worker() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Must read in the order writeToParcel writes: int, then three strings. Otherwise name, image
     * and position would swap.
     */
    private Worker(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        position = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(position);
    }

    public static final Creator<Worker> CREATOR = new ParcelCreator<>(Worker.class, Worker::new);
}
