/*
 * Gson body for moving an appointment from one record id to another; workerId is sent as master_id
 * and date may be null.
 */
package ru.garnetix.migration.entity.retrofit.request

import com.google.gson.annotations.SerializedName

class MoveAppointmentRequest(
    @SerializedName("old_record_id") val oldRecordId: Long,
    @SerializedName("new_record_id") val newRecordId: Long,
    @SerializedName("date") val date: String?,
    @SerializedName("time") val time: String,
    @SerializedName("master_id") val workerId: Int
)
