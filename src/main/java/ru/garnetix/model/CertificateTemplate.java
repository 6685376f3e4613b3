/*
 * Certificate template whose id, name, price and image Gson fills from JSON keys of the same
 * names. It is passed between screens as a Parcel.
 */
package ru.garnetix.model;

import android.os.Parcel;
import com.google.gson.annotations.SerializedName;

import ru.garnetix.migration.entity.ParcelCreator;
import ru.garnetix.migration.entity.ParcelableEntity;

public class CertificateTemplate implements ParcelableEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private double price;
    @SerializedName("image")
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string, double, string. Changing one
     * side without the other misreads every later field.
     */
    private CertificateTemplate(Parcel in) {
        id = in.readInt();
        name = in.readString();
        price = in.readDouble();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeString(image);
    }

    /**
     * Instances come from the private Parcel constructor, the only constructor the class declares.
     */
    public static final Creator<CertificateTemplate> CREATOR = new ParcelCreator<>(CertificateTemplate.class, CertificateTemplate::new);
}
