/*
 * Lets each entity build its CREATOR from a class and a reading lambda or constructor reference.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

/** A Parcelable.Creator from a class and its parcel reader. */
public final class ParcelCreator<T> implements Parcelable.Creator<T> {
    public interface Reader<T> {
        T read(Parcel in);
    }

    private final Class<T> type;
    private final Reader<T> reader;

    public ParcelCreator(Class<T> type, Reader<T> reader) {
        this.type = type;
        this.reader = reader;
    }

    @Override
    public T createFromParcel(Parcel in) {
        // The reader must consume fields in the order writeToParcel wrote them.
        return reader.read(in);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        // Creating the array reflectively from the stored class gives it the real element type, so
        // the unchecked cast holds at runtime.
        return (T[]) Array.newInstance(type, size);
    }
}
