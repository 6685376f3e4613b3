package ru.garnetix.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class CertificateTemplate implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CertificateTemplate> CREATOR = new Creator<CertificateTemplate>() {
        @Override
        public CertificateTemplate createFromParcel(Parcel in) {
            return new CertificateTemplate(in);
        }

        @Override
        public CertificateTemplate[] newArray(int size) {
            return new CertificateTemplate[size];
        }
    };
}
