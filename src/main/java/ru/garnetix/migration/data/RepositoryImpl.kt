/*
 * Wraps the REST calls of ApiService for the screens, turning app values such as lists, filters
 * and flags into the strings and numbers the server takes. For the two operations lists it also
 * turns error replies into failed Singles. Each call fetches the service from RetrofitManager
 * again, so a changed server root is used on the next request. One shared instance, reached
 * through the companion, also carries the theme, region and last map position that screens read.
 */
package ru.garnetix.migration.data

import android.content.res.Configuration
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import ru.garnetix.Garnetix
import ru.garnetix.migration.data.network.ApiService
import ru.garnetix.migration.data.network.RetrofitManager
import ru.garnetix.migration.entity.Balance
import ru.garnetix.migration.entity.BaseObjectResponse
import ru.garnetix.migration.entity.Category
import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.Entry
import ru.garnetix.migration.entity.Filter
import ru.garnetix.migration.entity.company.CompanyInfo
import ru.garnetix.migration.entity.retrofit.request.MoveAppointmentRequest
import ru.garnetix.migration.entity.retrofit.response.OperationsResponse
import ru.garnetix.migration.entity.retrofit.response.PointsResponse
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse
import ru.garnetix.migration.entity.retrofit.response.UserResponse
import ru.garnetix.preferences.Preferences

/**
 * Only the companion creates an instance, so every caller shares the same lastGeoPoint.
 */
class RepositoryImpl private constructor() {

    /**
     * A getter, not a stored value: each access asks RetrofitManager, which rebuilds the service
     * when Api.rest changes.
     */
    private val api: ApiService get() = RetrofitManager.getInstance().service

    /** Follows the system's night mode. */
    val isDarkTheme: Boolean
        get() = (Garnetix.getAppContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES

    /** Where the map last stood; the catalog opens there. */
    var lastGeoPoint: LatLng = LatLng(55.7558, 37.6173)

    /** Country part of the app locale: the checked country. */
    val region: String get() = Preferences.getInstance().checkedCountryCode

    fun apiLoadCompany(id: Int): Single<BaseObjectResponse<CompanyInfo>> = api.company(id)

    /**
     * The ids go as one comma-joined query value, e.g. [3, 7, 12] becomes "3,7,12"; an empty list
     * sends an empty string.
     */
    fun apiLoadCompanies(ids: List<Int>): Single<BaseObjectResponse<ArrayList<Company>>> =
        api.companies(ids.joinToString(","))

    fun apiGetPoints(
        minLat: Double, minLng: Double, maxLat: Double, maxLng: Double, zoom: Float,
        search: String?, filter: Filter, category: Category?
    ): Single<PointsResponse> {
        // The same Gson that Retrofit uses turns the filter and the category into JSON text, each
        // sent as a single query parameter.
        val gson = RetrofitManager.getInstance().gson
        // A null or blank search and a null category become null, and Retrofit then leaves those
        // parameters out of the URL.
        return api.points(minLat, minLng, maxLat, maxLng, zoom, search?.takeIf { it.isNotBlank() },
            gson.toJson(filter), category?.let { gson.toJson(it) })
    }

    fun apiRemoveReview(id: Int): Single<BaseObjectResponse<Any>> = api.removeReview(id)

    fun apiAddToFavorites(id: Int): Single<BaseObjectResponse<Any>> = api.addToFavorites(id)

    fun apiRemoveFromFavorites(id: Int): Single<BaseObjectResponse<Any>> = api.removeFromFavorites(id)

    fun apiMoveAppointment(r: MoveAppointmentRequest): Single<BaseObjectResponse<Entry>> = api.moveAppointment(r)

    fun apiGetRules(entryId: Long): Single<ReservationResponse> = api.rules(entryId)

    /**
     * The server takes the archive flag as 1 or 0 rather than a boolean.
     */
    fun apiGetEntries(archive: Boolean, limit: Int, offset: Int): Single<BaseObjectResponse<ArrayList<Entry>>> =
        api.entries(if (archive) 1 else 0, limit, offset)

    fun apiCancelEntry(id: Long): Single<BaseObjectResponse<Any>> = api.cancelEntry(id)

    fun apiDeleteEntry(id: Long): Single<BaseObjectResponse<Any>> = api.deleteEntry(id)

    fun apiGetBalances(): Single<BaseObjectResponse<ArrayList<Balance>>> = api.balances()

    /** Error replies become an ApiException here, because the operations screen reads data unchecked. */
    fun getBonusOperationsApiCall(params: Map<String, String?>): Single<OperationsResponse> =
        api.bonusOperations(clean(params)).map { orThrow(it) }

    /**
     * Same handling as the bonus list: null parameters dropped, error replies turned into
     * ApiException.
     */
    fun getBalanceOperationsApiCall(params: Map<String, String?>): Single<OperationsResponse> =
        api.balanceOperations(clean(params)).map { orThrow(it) }

    fun apiLogin(phone: String, password: String): Single<UserResponse> = api.login(phone, password)

    private fun clean(params: Map<String, String?>): Map<String, String> =
        params.filterValues { it != null }.mapValues { it.value!! }

    private fun <T : BaseObjectResponse<*>> orThrow(response: T): T {
        // isError is only true when an error object with a nonzero code is present, so the
        // exception carries the server's code and message and the Single fails with it through
        // map.
        if (response.isError) throw ApiException(response.error?.code ?: -1, response.error?.message)
        return response
    }

    companion object {
        @JvmField
        val instance = RepositoryImpl()

        @JvmStatic
        fun getInstance() = instance
    }
}
