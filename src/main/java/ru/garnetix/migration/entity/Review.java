/*
 * Gson-mapped review with id, rating, author name, text and date, parceled field by field.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;
import com.google.gson.annotations.SerializedName;

public class Review implements ParcelableEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("rating")
    private float rating;
    @SerializedName("name")
    private String name;
    @SerializedName("text")
    private String text;
    @SerializedName("date")
    private String date;

    public Review(int id, float rating, String name, String text, String date) {
        this.id = id;
        this.rating = rating;
        this.name = name;
        this.text = text;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public float getRating() {
        return rating;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    /**
     * Reads int, float and three strings in exactly the order writeToParcel writes them; a
     * mismatch would shift every later field.
     */
    private Review(Parcel in) {
        id = in.readInt();
        rating = in.readFloat();
        name = in.readString();
        text = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A float rating such as 4.5 is written with writeFloat and read back with readFloat, so
        // it returns unchanged.
        dest.writeInt(id);
        dest.writeFloat(rating);
        dest.writeString(name);
        dest.writeString(text);
        dest.writeString(date);
    }

    /**
     * Review::new resolves to the private Parcel constructor, which fits ParcelCreator.Reader.
     */
    public static final Creator<Review> CREATOR = new ParcelCreator<>(Review.class, Review::new);
}
