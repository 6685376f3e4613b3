/*
 * Gson-mapped link that is parceled as three strings and turned into an icon and a URL to open.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import ru.garnetix.R;

/** A company link: type picks the icon, value is what is shown and matched, link is what is opened. */
public class Link implements ParcelableEntity {
    @SerializedName("type")
    private String type;
    @SerializedName("value")
    private String value;
    @SerializedName("link")
    private String fullLink;

    public Link(String type, String value, String fullLink) {
        this.type = type;
        this.value = value;
        this.fullLink = fullLink;
    }

    public int getImageID() {
        // Comparing from the literal makes a null type fall through to the site icon, as does any
        // unknown type.
        if ("vk".equals(type)) return R.drawable.ic_link_vk;
        if ("instagram".equals(type)) return R.drawable.ic_link_instagram;
        return R.drawable.ic_link_site;
    }

    public String getValue() {
        return value;
    }

    public String getFullLink() {
        // When the server sends no link, the displayed value is opened instead.
        return fullLink != null ? fullLink : value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order type, value, link must match the reads in CREATOR.
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(fullLink);
    }

    public static final Creator<Link> CREATOR = new ParcelCreator<>(Link.class,
            in -> new Link(in.readString(), in.readString(), in.readString()));
}
