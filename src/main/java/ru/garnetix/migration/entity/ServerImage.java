/*
 * Gson-mapped chat attachment that decides whether it is a picture, formats its size for display,
 * picks the URL to show and parcels its six fields.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/** A chat attachment: a picture or any other file. */
public class ServerImage implements ImageAdapter {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String fileName;
    @SerializedName("extension")
    private String extension;
    @SerializedName("size")
    private long size;
    @SerializedName("url")
    private String url;
    @SerializedName("medium")
    private String medium;

    /**
     * No-argument constructor; every field keeps its default until filled from JSON.
     */
    protected ServerImage() {
    }

    private ServerImage(int id, String fileName, String extension, long size, String url, String medium) {
        this.id = id;
        this.fileName = fileName;
        this.extension = extension;
        this.size = size;
        this.url = url;
        this.medium = medium;
    }

    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getExtension() {
        return extension;
    }

    public boolean isImage() {
        // matches needs the whole lowercased extension to fit, so "JPG" and "jpeg" count as
        // pictures but "jpg2" does not; a null extension is never a picture.
        return extension != null && extension.toLowerCase(Locale.ROOT).matches("jpe?g|png|gif|webp|bmp");
    }

    public String getFileSize() {
        // Uses 1024 steps: 512 gives "512 B", 1536 gives "1.5 KB", 3145728 gives "3.0 MB";
        // Locale.ROOT keeps a dot as the decimal separator.
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.ROOT, "%.1f KB", size / 1024f);
        return String.format(Locale.ROOT, "%.1f MB", size / (1024f * 1024f));
    }

    public String getMedium() {
        // Falls back to the full URL when no medium-size one was sent.
        return medium != null ? medium : url;
    }

    @Override
    public String getImageUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(fileName);
        dest.writeString(extension);
        dest.writeLong(size);
        dest.writeString(url);
        dest.writeString(medium);
    }

    public static final Creator<ServerImage> CREATOR = new ParcelCreator<>(ServerImage.class,
            in -> new ServerImage(in.readInt(), in.readString(), in.readString(), in.readLong(), in.readString(), in.readString()));
}
