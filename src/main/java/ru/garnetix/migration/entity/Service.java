/*
 * Gson-mapped service with id, name, cost, price flag and duration; instances come from JSON or a
 * Parcel, since the only constructor reads a Parcel.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;
import com.google.gson.annotations.SerializedName;

/** time is the duration in minutes; floating marks a "from" price. */
public class Service implements ParcelableEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("cost")
    private double cost;
    @SerializedName("floating")
    private boolean floating;
    @SerializedName("time")
    private int time;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getCost() {
        return cost;
    }

    public boolean getFloating() {
        return floating;
    }

    public int getTime() {
        return time;
    }

    /**
     * Reads in the same order writeToParcel writes: int, string, double, int, int.
     */
    private Service(Parcel in) {
        id = in.readInt();
        name = in.readString();
        cost = in.readDouble();
        // The flag travels as an int, written as 1 or 0; any nonzero value reads back as true.
        floating = in.readInt() != 0;
        time = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(cost);
        dest.writeInt(floating ? 1 : 0);
        dest.writeInt(time);
    }

    public static final Creator<Service> CREATOR = new ParcelCreator<>(Service.class, Service::new);
}
