package ru.garnetix.migration.entity;

import android.os.Parcelable;

public interface ImageAdapter extends Parcelable {
    String getImageUrl();
}
