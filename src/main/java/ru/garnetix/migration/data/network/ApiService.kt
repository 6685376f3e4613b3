/*
 * Declares the server's REST endpoints for Retrofit: each method maps one relative path and its
 * query, form or body parameters, and returns an RxJava Single that emits the parsed reply once or
 * fails. RepositoryImpl calls these and prepares the values the interface takes only as strings or
 * ints, such as comma-joined ids, JSON filter text and a 0/1 archive flag.
 */
package ru.garnetix.migration.data.network

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import ru.garnetix.migration.entity.Balance
import ru.garnetix.migration.entity.BaseObjectResponse
import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.Entry
import ru.garnetix.migration.entity.company.CompanyInfo
import ru.garnetix.migration.entity.retrofit.request.MoveAppointmentRequest
import ru.garnetix.migration.entity.retrofit.response.OperationsResponse
import ru.garnetix.migration.entity.retrofit.response.PointsResponse
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse
import ru.garnetix.migration.entity.retrofit.response.UserResponse

/** The REST part of the app's server (base Api.rest); the token is added by RetrofitManager. */
interface ApiService {
    @GET("company/{id}")
    fun company(@Path("id") id: Int): Single<BaseObjectResponse<CompanyInfo>>

    /**
     * ids is a single comma-separated string, built by RepositoryImpl.apiLoadCompanies.
     */
    @GET("companies")
    fun companies(@Query("ids") ids: String): Single<BaseObjectResponse<ArrayList<Company>>>

    /**
     * search and category may be null, and Retrofit then omits them; filter and category carry
     * JSON text, not separate fields.
     */
    @GET("points")
    fun points(
        @Query("min_lat") minLat: Double, @Query("min_lng") minLng: Double,
        @Query("max_lat") maxLat: Double, @Query("max_lng") maxLng: Double,
        @Query("zoom") zoom: Float, @Query("search") search: String?,
        @Query("filter") filter: String, @Query("category") category: String?
    ): Single<PointsResponse>

    /**
     * These POST calls send the id in the query string, not in a request body.
     */
    @POST("review/remove")
    fun removeReview(@Query("id") id: Int): Single<BaseObjectResponse<Any>>

    @POST("favorites/add")
    fun addToFavorites(@Query("id") id: Int): Single<BaseObjectResponse<Any>>

    @POST("favorites/remove")
    fun removeFromFavorites(@Query("id") id: Int): Single<BaseObjectResponse<Any>>

    /**
     * The request object is serialised to JSON by the Gson converter set up in RetrofitManager.
     */
    @POST("record/move")
    fun moveAppointment(@Body request: MoveAppointmentRequest): Single<BaseObjectResponse<Entry>>

    @GET("record/rules")
    fun rules(@Query("id") entryId: Long): Single<ReservationResponse>

    /**
     * archive is 1 or 0; limit and offset page through the list.
     */
    @GET("entries")
    fun entries(@Query("archive") archive: Int, @Query("limit") limit: Int, @Query("offset") offset: Int): Single<BaseObjectResponse<ArrayList<Entry>>>

    @POST("entries/cancel")
    fun cancelEntry(@Query("id") id: Long): Single<BaseObjectResponse<Any>>

    @POST("entries/delete")
    fun deleteEntry(@Query("id") id: Long): Single<BaseObjectResponse<Any>>

    @GET("balances")
    fun balances(): Single<BaseObjectResponse<ArrayList<Balance>>>

    @GET("operations/bonus")
    fun bonusOperations(@QueryMap params: Map<String, String>): Single<OperationsResponse>

    @GET("operations/balance")
    fun balanceOperations(@QueryMap params: Map<String, String>): Single<OperationsResponse>

    /**
     * FormUrlEncoded sends phone and password in a form body rather than the URL; the interceptor
     * still appends a stored token to the query.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("phone") phone: String, @Field("password") password: String): Single<UserResponse>
}
