/*
 * What a clusterable map item must supply: position, title and snippet.
 */
package ru.garnetix.migration.common.clustering2;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
