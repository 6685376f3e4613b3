/*
 * A parcelable entity that gives one URL to load its picture.
 */
package ru.garnetix.migration.entity;


public interface ImageAdapter extends ParcelableEntity {
    String getImageUrl();
}
