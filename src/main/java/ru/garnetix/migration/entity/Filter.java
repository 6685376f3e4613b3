/*
 * Holds a catalog filter as five option groups kept in a fixed order by groups(): types,
 * districts, categories, sort orders and metros. isEmpty, isFilterChanged and parceling all walk
 * that array. Each group is a FilterModel whose selected ids the filter screen edits in place.
 * isFilterChanged measures those edits against a freshly built default Filter, so the defaults in
 * the no-argument constructor define what counts as unchanged.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.migration.module.navigation.catalog.filter.FilterModel;
import ru.garnetix.migration.module.navigation.catalog.filter.FilterModel.Option;

/** Catalog filter. A new one offers types and sort orders, with "all" and "distance" chosen. */
public class Filter implements ParcelableEntity {
    private final FilterModel types;
    private final FilterModel districts;
    private final FilterModel categories;
    private final FilterModel sortTypes;
    private final FilterModel metros;

    public Filter() {
        // Districts, categories and metros start with no options and nothing selected.
        this(group("all", new Option("all", Garnetix.getStr(R.string.filter_type_all)),
                        new Option("company", Garnetix.getStr(R.string.filter_type_company)),
                        new Option("master", Garnetix.getStr(R.string.filter_type_master))),
                group(null), group(null),
                group("distance", new Option("distance", Garnetix.getStr(R.string.filter_sort_distance)),
                        new Option("rating", Garnetix.getStr(R.string.filter_sort_rating))),
                group(null));
    }

    private Filter(FilterModel types, FilterModel districts, FilterModel categories, FilterModel sortTypes, FilterModel metros) {
        this.types = types;
        this.districts = districts;
        this.categories = categories;
        this.sortTypes = sortTypes;
        this.metros = metros;
    }

    /**
     * Wraps the options in a new ArrayList because Arrays.asList is fixed-size; a null chosen id
     * leaves the selection empty.
     */
    private static FilterModel group(String chosen, Option... options) {
        ArrayList<String> selected = new ArrayList<>();
        if (chosen != null) selected.add(chosen);
        return new FilterModel(new ArrayList<>(Arrays.asList(options)), selected);
    }

    public FilterModel getTypes() {
        return types;
    }

    public FilterModel getDistricts() {
        return districts;
    }

    public FilterModel getCategories() {
        return categories;
    }

    public FilterModel getSortTypes() {
        return sortTypes;
    }

    public FilterModel getMetros() {
        return metros;
    }

    /** True when no group has any option to offer. */
    public boolean isEmpty() {
        // Counts offered options, not selections: a default Filter has options in types and sort
        // orders, so it is not empty.
        for (FilterModel m : groups()) if (m.size() > 0) return false;
        return true;
    }

    /** True when some choice differs from a new Filter's. */
    public boolean isFilterChanged() {
        FilterModel[] mine = groups();
        // Groups are compared by position, so both arrays must list them in the same order.
        FilterModel[] fresh = new Filter().groups();
        for (int i = 0; i < mine.length; i++) {
            ArrayList<String> a = new ArrayList<>(mine[i].getSelected());
            ArrayList<String> b = new ArrayList<>(fresh[i].getSelected());
            // Sorting makes order irrelevant but keeps duplicates: ["b", "a"] equals ["a", "b"],
            // while a sort order of ["rating"] against the default ["distance"] returns true.
            Collections.sort(a);
            Collections.sort(b);
            if (!a.equals(b)) return true;
        }
        return false;
    }

    private FilterModel[] groups() {
        return new FilterModel[]{types, districts, categories, sortTypes, metros};
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (FilterModel m : groups()) m.writeToParcel(dest, flags);
    }

    /**
     * Java evaluates constructor arguments left to right, so the five reads match the order
     * writeToParcel used.
     */
    public static final Creator<Filter> CREATOR = new ParcelCreator<>(Filter.class,
            in -> new Filter(FilterModel.CREATOR.createFromParcel(in), FilterModel.CREATOR.createFromParcel(in),
                    FilterModel.CREATOR.createFromParcel(in), FilterModel.CREATOR.createFromParcel(in),
                    FilterModel.CREATOR.createFromParcel(in)));
}
