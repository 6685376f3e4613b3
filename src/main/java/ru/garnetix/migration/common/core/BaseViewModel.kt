/*
 * Shared view-model base. Screens set view, and queries run through executeQuery and are tracked
 * in one CompositeDisposable. Text meant for the UI goes out through publish, to providerMessage
 * for toasts or providerGlobalError for the error panel. onCleared cancels pending queries and
 * drops the view.
 */
package ru.garnetix.migration.common.core

import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.migration.common.core.error.ApiError
import ru.garnetix.migration.data.RepositoryImpl

abstract class BaseViewModel<V> : ViewModel() {
    var view: V? = null
    val repository: RepositoryImpl get() = RepositoryImpl.instance
    val providerMessage = MutableLiveData<String?>()
    val providerGlobalError = MutableLiveData<String?>()
    private val disposables = CompositeDisposable()

    /** Runs [query] on the io scheduler; [onFailure] (by default [onError]) gets network and parse failures. */
    fun <T> executeQuery(
        query: Single<T>,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit = {},
        onFailure: (Throwable) -> Unit = onError
    ) {
        // Tracking the subscription lets onCleared dispose it, so no result is handled after the
        // view model is gone.
        disposables.add(
            query.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess(it) }, { onFailure(it) })
        )
    }

    fun onError(error: ApiError?) = publish(providerMessage, error?.message)
    fun onError(t: Throwable) = publish(providerMessage, t.message)
    fun onGlobalError(error: ApiError?) = publish(providerGlobalError, error?.message)
    fun onGlobalError(t: Throwable) = publish(providerGlobalError, t.message)

    private fun publish(target: MutableLiveData<String?>, text: String?) {
        // An empty or missing message becomes the error_unknown string, so the UI always gets
        // text.
        val value = if (text.isNullOrEmpty()) Garnetix.getStr(R.string.error_unknown) else text
        // setValue is allowed only on the main thread, and other threads use postValue.
        if (Looper.myLooper() == Looper.getMainLooper()) target.value = value else target.postValue(value)
    }

    open fun init() {}
    open fun readArgs(args: Bundle) {}

    override fun onCleared() {
        disposables.clear()
        view = null
    }
}
