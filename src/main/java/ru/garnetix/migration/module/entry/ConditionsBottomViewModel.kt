/*
 * Holds the conditions shown by the conditions dialog, taking them from the arguments or, when
 * absent, fetching them by entry id. readArgs must run before init so entryId is set.
 */
package ru.garnetix.migration.module.entry

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import ru.garnetix.migration.common.core.BaseViewModel
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.data.RepositoryImpl
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse

class ConditionsBottomViewModel : BaseViewModel<ConditionsBottomView>(), ConditionsBottomVMInterface {

    /**
     * Zero means no entry, which makes init skip the request; getLong also yields zero when the
     * key is missing.
     */
    var entryId: Long = 0L
    val providerConditions = MutableLiveData<ReservationResponse.Condition?>()

    override fun init() {
        // Conditions are loaded only when they were not passed in the arguments
        if (providerConditions.value == null && entryId != 0L) {
            executeQuery(
                query = RepositoryImpl.instance.apiGetRules(entryId),
                onSuccess = {
                    if (!it.isError) {
                        val response = it.data
                        if (!response.conditions.isNullOrEmpty()) {
                            // Only the first condition is kept, e.g. a response with three
                            // conditions shows just the first.
                            providerConditions.postValue(response.conditions?.get(0))
                        }
                    }
                },
                onError = {}
            )
        }
    }

    override fun readArgs(args: Bundle) {
        providerConditions.postValue(args.getParcelableExtra("CONDITIONS", ReservationResponse.Condition::class.java))
        entryId = args.getLong("entry")
    }
}
