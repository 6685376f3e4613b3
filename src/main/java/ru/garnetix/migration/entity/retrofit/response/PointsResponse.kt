/*
 * Map points reply: Data carries a count and the item list. Each Point is a ClusterItem whose
 * position comes from its float lat and lng, and its type string tells companies from cities.
 */
package ru.garnetix.migration.entity.retrofit.response

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import ru.garnetix.migration.common.clustering2.ClusterItem
import ru.garnetix.migration.common.core.error.ApiError
import ru.garnetix.migration.entity.BaseObjectResponse

class PointsResponse(error: ApiError, data: PointsResponse.Data) : BaseObjectResponse<PointsResponse.Data>(error, data) {
    class Data(
            @SerializedName("count")
            val count: Int = 0,

            @SerializedName("items")
            val points: ArrayList<Point>
    )

    /**
     * Data class, so points with equal fields compare equal and hash alike; title and snippet are
     * always null.
     */
    data class Point(
            @SerializedName("id")
            val id: Int = 0,

            @SerializedName("lat")
            val lat: Float = 0f,

            @SerializedName("lng")
            val lng: Float = 0f,

            @SerializedName("vip")
            val vip: Boolean = false,

            @SerializedName("type")
            val type: String? = null
    ) : ClusterItem {

        /**
         * Exact, case-sensitive match; a null type makes both this and isCity false.
         */
        fun isCompany(): Boolean {
            return "company" == type
        }

        fun isCity(): Boolean {
            return "city" == type
        }

        override fun getTitle(): String? {
            return null
        }

        override fun getSnippet(): String? {
            return null
        }

        /**
         * Widens the float coordinates to the doubles LatLng takes, building a fresh LatLng on
         * every call.
         */
        override fun getPosition(): LatLng {
            return LatLng(lat.toDouble(), lng.toDouble())
        }
    }
}
