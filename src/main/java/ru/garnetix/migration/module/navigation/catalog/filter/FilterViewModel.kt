/*
 * Keeps the filter being edited, the map flag and the chosen city as LiveData. Each click handler
 * publishes a Choice for FilterFragment to show. Its callback writes the answer into the current
 * Filter's group, and apply publishes that filter as the result.
 */
package ru.garnetix.migration.module.navigation.catalog.filter

import android.os.Bundle
import android.os.Parcel
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import ru.garnetix.R
import ru.garnetix.migration.common.core.BaseViewModel
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.entity.City
import ru.garnetix.migration.entity.Filter

/** Edits a copy of the filter it was given; only apply hands it back. */
class FilterViewModel : BaseViewModel<Any>() {
    val providerFromMap = MutableLiveData(false)
    val providerFilter = MutableLiveData<Filter>()
    val providerCity = MutableLiveData<City?>()

    /** A choice for the screen to show; the screen clears it once shown. */
    val providerChoice = MutableLiveData<Choice?>()

    /** The filter to hand back, set by apply. */
    val providerResult = MutableLiveData<Filter?>()

    private var cities: List<City> = emptyList()

    /**
     * checked runs parallel to options, and onChosen gets an array of the same length.
     */
    class Choice(
        @StringRes val title: Int,
        val options: Array<String>,
        val checked: BooleanArray,
        val multiple: Boolean,
        val onChosen: (BooleanArray) -> Unit,
    )

    override fun readArgs(args: Bundle) {
        // The view model outlives a recreated fragment, whose onCreate calls this again; returning
        // here keeps edits already made.
        if (providerFilter.value != null) return
        // Edits go to a parcel copy so the caller's Filter stays as it was; with no argument a
        // default Filter is used.
        providerFilter.value = args.getParcelableExtra(FilterFragment.FILTER, Filter::class.java)?.let { copy(it) } ?: Filter()
        providerFromMap.value = args.getBoolean(FilterFragment.FROM_MAP)
    }

    fun onCityClicked() {
        // This is -1 when no city matches, so nothing starts checked; getOrNull below turns an
        // empty pick into a no-op.
        val current = cities.indexOfFirst { it.id == providerCity.value?.id }
        providerChoice.value = Choice(R.string.filter_city, cities.map { it.name.orEmpty() }.toTypedArray(),
            BooleanArray(cities.size) { it == current }, false) { checked ->
            cities.getOrNull(checked.indexOf(true))?.let { providerCity.value = it }
        }
    }

    fun onDistrictClicked() = choose(R.string.filter_district, true) { it.districts }

    fun onMetrosClicked() = choose(R.string.filter_metro, true) { it.metros }

    fun onExecutorClicked() = choose(R.string.filter_type, false) { it.types }

    fun onCategoriesClicked() = choose(R.string.filter_categories, true) { it.categories }

    fun onSortingClicked() = choose(R.string.filter_sort, false) { it.sortTypes }

    fun onFilterCleared() {
        providerFilter.value = Filter()
    }

    fun onFilterApply() {
        providerResult.value = providerFilter.value ?: Filter()
    }

    private fun choose(@StringRes title: Int, multiple: Boolean, group: (Filter) -> FilterModel) {
        val filter = providerFilter.value ?: return
        val model = group(filter)
        providerChoice.value = Choice(title, model.items.map { it.name.orEmpty() }.toTypedArray(),
            BooleanArray(model.items.size) { model.selected.contains(model.items[it].id) }, multiple) { checked ->
            val ids = model.items.filterIndexed { i, _ -> checked[i] }.map { it.id }
            // A multi-choice group may be cleared, but an empty pick in a single-choice group
            // keeps the old selection; ticking master in types gives ["master"].
            if (multiple || ids.isNotEmpty()) {
                model.selected.clear()
                model.selected.addAll(ids)
                // The group was changed in place, so the same Filter is set again to notify
                // observers.
                providerFilter.value = filter
            }
        }
    }

    private fun copy(filter: Filter): Filter {
        val parcel = Parcel.obtain()
        return try {
            filter.writeToParcel(parcel, 0)
            // Writing leaves the position at the end; rewinding lets the read start from the first
            // field.
            parcel.setDataPosition(0)
            Filter.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }
}
