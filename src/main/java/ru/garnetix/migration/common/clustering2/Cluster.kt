/*
 * A map group: its display position, its items and their count.
 */
package ru.garnetix.migration.common.clustering2

import com.google.android.gms.maps.model.LatLng

class Cluster<T : ClusterItem>(val position: LatLng, val items: List<T>) {
    val size: Int get() = items.size
}
