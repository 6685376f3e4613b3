/*
 * Parcelable readers for Bundle and Intent. From API 34 they call the class-checked getters; below
 * it they call the deprecated untyped ones, where the stored value is cast to T without a check.
 * getClr resolves a color resource through the view's context.
 */
package ru.garnetix.migration.common

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

// The typed getters exist from API 33 but are reliable only from 34.
private val typedParcelables = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

@Suppress("DEPRECATION")
fun <T : Parcelable> Bundle.getParcelableExtra(key: String, clazz: Class<T>): T? =
    if (typedParcelables) getParcelable(key, clazz) else getParcelable(key)

@Suppress("DEPRECATION")
fun <T : Parcelable> Bundle.getParcelableArrayListExtra(key: String, clazz: Class<T>): ArrayList<T>? =
    if (typedParcelables) getParcelableArrayList(key, clazz) else getParcelableArrayList(key)

@Suppress("DEPRECATION")
fun <T : Parcelable> Intent.getParcelable(key: String, clazz: Class<T>): T? =
    if (typedParcelables) getParcelableExtra(key, clazz) else getParcelableExtra(key)

fun View.getClr(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
