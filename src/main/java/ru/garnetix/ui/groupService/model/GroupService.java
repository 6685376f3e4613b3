/*
 * Group service whose id, name and cost Gson fills from JSON. It is passed between screens as a
 * Parcel through a hand-written CREATOR.
 */
package ru.garnetix.ui.groupService.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class GroupService implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("cost")
    private double cost;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getCost() {
        return cost;
    }

    /**
     * Reads in writeToParcel's order: string, string, double. Any mismatch corrupts every later
     * field.
     */
    private GroupService(Parcel in) {
        id = in.readString();
        name = in.readString();
        cost = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(cost);
    }

    @Override
    public int describeContents() {
        // 0 means the contents carry no file descriptors.
        return 0;
    }

    public static final Creator<GroupService> CREATOR = new Creator<GroupService>() {
        @Override
        public GroupService createFromParcel(Parcel in) {
            return new GroupService(in);
        }

        @Override
        public GroupService[] newArray(int size) {
            // Used when a Parcel reads an array of GroupService.
            return new GroupService[size];
        }
    };
}
