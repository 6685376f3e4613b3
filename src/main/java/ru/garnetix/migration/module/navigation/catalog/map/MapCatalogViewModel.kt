/*
 * Keeps the map catalog's filter, category and search text, loads map points for the visible
 * region into a cluster manager, and loads company details for the dialogs. The cluster manager
 * comes in through onMapReady. Until then, resetAndLoad asks the view for nothing, and loadCatalog
 * answers have nowhere to go. A new filter arrives through onFilterReceived, which stores it and
 * calls resetAndLoad. Each answer is checked against the view model's shared lastRequest counter
 * before it reaches the map. Failures from all three loads go to onError.
 */
package ru.garnetix.migration.module.navigation.catalog.map

import android.location.Address
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.VisibleRegion
import ru.garnetix.migration.common.clustering2.ClusterManager
import ru.garnetix.migration.common.core.BaseViewModel
import ru.garnetix.migration.entity.Category
import ru.garnetix.migration.entity.Filter
import ru.garnetix.migration.entity.retrofit.response.PointsResponse

class MapCatalogViewModel : BaseViewModel<MapCatalogView>() {
    var filter = Filter()
        private set
    var category: Category? = null
        private set

    /**
     * Starts as an empty string. loadCatalog trims it and sends null instead of a blank query, so
     * "" and "   " both mean no search.
     */
    private val search = MutableLiveData<String?>("")
    private var clusterManager: ClusterManager<PointsResponse.Point>? = null
    private var lastRequest = 0

    /**
     * Returns the live data itself, not a copy of its value, so a search box can write into it.
     * The next loadCatalog reads whatever it holds then.
     */
    fun getProviderSearch(): MutableLiveData<String?> = search

    fun setFilter(filter: Filter) {
        this.filter = filter
    }

    fun setCategory(category: Category?) {
        this.category = category
    }

    fun onMapReady(clusterManager: ClusterManager<PointsResponse.Point>) {
        this.clusterManager = clusterManager
    }

    fun onFilterItemClicked() {
        view?.showFilter(filter, category)
    }

    fun onFilterReceived(filter: Filter) {
        this.filter = filter
        resetAndLoad()
    }

    /** Drops the shown points and reloads the visible region with the current search and filter. */
    fun resetAndLoad() {
        // Without a cluster manager there is nothing to put loaded points into, so no reload is
        // requested before onMapReady.
        if (clusterManager != null) view?.invalidate()
    }

    fun onNewLocation(location: Address) {
        // Only stores the position on the repository; no points are reloaded here.
        repository.lastGeoPoint = LatLng(location.latitude, location.longitude)
    }

    /** Only the newest request's answer is shown, so a slow answer for an old region is dropped. */
    fun loadCatalog(region: VisibleRegion, zoom: Float) {
        // Pre-increment, so this call's number equals lastRequest right after it. With calls 1 and
        // 2 in flight, the answer to call 1 finds lastRequest at 2 and returns early.
        val request = ++lastRequest
        // The request carries the south-west and north-east corners of the visible bounds and the
        // zoom. It also carries the trimmed search (null when blank), the filter and the category.
        val bounds = region.latLngBounds
        executeQuery(
            repository.apiGetPoints(
                bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude,
                zoom, search.value?.trim()?.ifEmpty { null }, filter, category
            ),
            { response ->
                if (request != lastRequest) return@executeQuery
                // The stale check above runs first, so an outdated error answer is dropped too.
                if (response.isError) onError(response.error)
                else clusterManager?.apply {
                    // Points replace the previous ones rather than being added to them. A null
                    // point list leaves the map empty.
                    clearItems()
                    addItems(response.data?.points.orEmpty())
                    cluster()
                }
            },
            { onError(it) }
        )
    }

    /**
     * Passes a copy of the requested ids along with the answer. A null company list is shown as an
     * empty one.
     */
    fun loadCompanies(ids: List<Int>) {
        executeQuery(repository.apiLoadCompanies(ids), { response ->
            if (response.isError) onError(response.error)
            else view?.showCompaniesDialog(response.data ?: arrayListOf(), ArrayList(ids))
        }, { onError(it) })
    }

    /**
     * A successful answer without data shows nothing and reports no error.
     */
    fun loadCompany(id: Int) {
        executeQuery(repository.apiLoadCompany(id), { response ->
            if (response.isError) onError(response.error)
            else response.data?.let { view?.showCompanyDialog(it) }
        }, { onError(it) })
    }
}
