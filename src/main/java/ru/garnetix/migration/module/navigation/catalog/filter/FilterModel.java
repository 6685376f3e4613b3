/*
 * Stores a group's options and selected option ids in two mutable lists that callers edit
 * directly, and answers questions about them for the filter screen.
 */
package ru.garnetix.migration.module.navigation.catalog.filter;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.garnetix.migration.entity.ParcelCreator;
import ru.garnetix.migration.entity.ParcelableEntity;

/** One filter group: the options offered and the ids of the chosen ones. */
public class FilterModel implements ParcelableEntity {
    @SerializedName("items")
    private final ArrayList<Option> items;
    /**
     * final fixes only the reference; the list itself is cleared and refilled in place when a
     * choice is made.
     */
    @SerializedName("selected")
    private final ArrayList<String> selected;

    public FilterModel(ArrayList<Option> items, ArrayList<String> selected) {
        this.items = items;
        this.selected = selected;
    }

    public ArrayList<Option> getItems() {
        return items;
    }

    public ArrayList<String> getSelected() {
        return selected;
    }

    /** Name of the (first) chosen option, or null when nothing is chosen. */
    public String getSingle() {
        // Walks options in their own order, so with selected ["b", "a"] and items a, b it returns
        // a's name; ids that match no option are ignored.
        for (Option o : items) if (selected.contains(o.id)) return o.name;
        return null;
    }

    /**
     * Refers to the selection; size() counts offered options instead.
     */
    public boolean isEmpty() {
        return selected.isEmpty();
    }

    public String count() {
        // Returned as text, e.g. two selected ids give "2".
        return String.valueOf(selected.size());
    }

    public int size() {
        return items.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Items then ids, in the same order CREATOR reads them back.
        dest.writeTypedList(items);
        dest.writeStringList(selected);
    }

    public static final Creator<FilterModel> CREATOR = new ParcelCreator<>(FilterModel.class,
            in -> new FilterModel(in.createTypedArrayList(Option.CREATOR), in.createStringArrayList()));

    /**
     * An option pairs the id stored in selected with the name shown to the user.
     */
    public static class Option implements ParcelableEntity {
        @SerializedName("id")
        private final String id;
        @SerializedName("name")
        private final String name;

        public Option(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
        }

        public static final Creator<Option> CREATOR = new ParcelCreator<>(Option.class,
                in -> new Option(in.readString(), in.readString()));
    }
}
