/*
 * A currency's abbreviation and ISO code, read by Gson from the abbr and iso keys and parcelled as
 * two strings.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class Currency implements ParcelableEntity {
    @SerializedName("abbr")
    private String abbr;
    @SerializedName("iso")
    private String iso;

    public Currency(String abbr, String iso) {
        this.abbr = abbr;
        this.iso = iso;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getIso() {
        return iso;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(abbr);
        dest.writeString(iso);
    }

    /**
     * Reads abbr then iso, the order writeToParcel writes, because Java evaluates the two
     * arguments left to right.
     */
    public static final Creator<Currency> CREATOR = new ParcelCreator<>(Currency.class,
            in -> new Currency(in.readString(), in.readString()));
}
