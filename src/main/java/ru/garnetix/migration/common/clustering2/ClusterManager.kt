/*
 * Callers refill the items with clearItems and addItems, then call cluster, which removes the
 * markers it drew before and draws one per grid cell. The list calls alone redraw nothing, and
 * since cells follow the current projection, cluster must run again after a zoom. The constructor
 * takes over the map's marker click listener. onMarkerClick routes taps on its own markers by tag:
 * a Cluster goes to the cluster listener and an item to the item listener.
 */
package ru.garnetix.migration.common.clustering2

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.math.floor

/**
 * Groups items by a screen grid of [CELL_DP] cells anchored at LatLng(0, 0), so panning keeps the
 * groups and zooming changes them. A group of one is shown as its item, larger groups as a [Cluster]
 * at the mean position with the count as the marker title.
 */
class ClusterManager<T : ClusterItem>(context: Context, private val map: GoogleMap) : GoogleMap.OnMarkerClickListener {
    fun interface OnClusterClickListener<T : ClusterItem> {
        fun onClusterClick(cluster: Cluster<T>): Boolean
    }

    fun interface OnClusterItemClickListener<T : ClusterItem> {
        fun onClusterItemClick(item: T): Boolean
    }

    /**
     * E.g. 100 dp on a density-3 screen gives 300 px cells.
     */
    private val cellPx = CELL_DP * context.resources.displayMetrics.density
    private val items = ArrayList<T>()
    private val markers = ArrayList<Marker>()
    private var clusterClickListener: OnClusterClickListener<T>? = null
    private var itemClickListener: OnClusterItemClickListener<T>? = null

    init {
        map.setOnMarkerClickListener(this)
    }

    fun setOnClusterClickListener(listener: OnClusterClickListener<T>) {
        clusterClickListener = listener
    }

    fun setOnClusterItemClickListener(listener: OnClusterItemClickListener<T>) {
        itemClickListener = listener
    }

    fun clearItems() = items.clear()

    fun addItems(list: Collection<T>) = items.addAll(list)

    fun cluster() {
        markers.forEach { it.remove() }
        markers.clear()
        val projection = map.projection
        val origin = projection.toScreenLocation(LatLng(0.0, 0.0))
        items.groupBy {
            val p = projection.toScreenLocation(it.position)
            // With 300 px cells and the origin at x = -50, an item at x = 700 lies 750 px to the
            // right, so its column is floor(2.5) = 2. Points left of or above the origin get
            // negative indices.
            floor((p.x - origin.x) / cellPx) to floor((p.y - origin.y) / cellPx)
        }.values.forEach { group ->
            val single = group.singleOrNull()
            val tag: Any = single ?: Cluster(
                LatLng(group.sumOf { it.position.latitude } / group.size, group.sumOf { it.position.longitude } / group.size),
                group
            )
            val options = if (single != null) MarkerOptions().position(single.position).title(single.title)
            else MarkerOptions().position((tag as Cluster<*>).position).title(group.size.toString())
            markers += map.addMarker(options).also { it.tag = tag }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMarkerClick(marker: Marker): Boolean {
        // Markers drawn by other code return false and keep the map's default tap handling, as
        // does a missing listener below.
        if (marker !in markers) return false
        val tag = marker.tag
        return if (tag is Cluster<*>) clusterClickListener?.onClusterClick(tag as Cluster<T>) ?: false
        else itemClickListener?.onClusterItemClick(tag as T) ?: false
    }

    companion object {
        const val CELL_DP = 100
    }
}
