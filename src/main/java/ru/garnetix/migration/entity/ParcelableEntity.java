package ru.garnetix.migration.entity;

import android.os.Parcelable;

/** A Parcelable that writes no file descriptors or other special objects. */
public interface ParcelableEntity extends Parcelable {
    @Override
    default int describeContents() {
        return 0;
    }
}
