/*
 * Follows the device location while the screen is resumed and hands each fix to the subclass as an
 * Address holding only coordinates. onViewCreated launches the permission request at most once per
 * instance. The grant callback and onResume call startUpdates, which registers one listener on
 * every enabled provider, and onPause removes it. publish stores the raw fix in myLastLocation
 * even when detached, and calls the subclass only while added.
 */
package ru.garnetix.migration.common

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import ru.garnetix.migration.common.core.BaseAppFragment
import java.util.Locale

/** A screen that follows the device location: asks the permission once, then reports each known fix. */
abstract class LocationFragment : BaseAppFragment() {
    var myLastLocation: Location? = null
        private set

    private var asked = false
    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    /**
     * The Activity Result API needs registration before the fragment is created, which a property
     * initializer ensures.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // Fine or coarse alone is enough.
        if (it.values.any { granted -> granted }) startUpdates()
    }
    private val listener = LocationListener { publish(it) }

    abstract fun onLocationChanged(location: Address)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!hasPermission() && !asked) {
            asked = true
            permissionRequest.launch(permissions)
        }
    }

    override fun onResume() {
        super.onResume()
        startUpdates()
    }

    override fun onPause() {
        super.onPause()
        locationManager()?.removeUpdates(listener)
    }

    private fun hasPermission() = permissions.any {
        ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
    }

    private fun locationManager() = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    @SuppressLint("MissingPermission")
    private fun startUpdates() {
        val manager = locationManager() ?: return
        // Keeps registration between onResume and onPause. A grant arriving while paused waits for
        // the next onResume.
        if (!isResumed || !hasPermission()) return
        // Location is optional: a revoked permission or a vanished provider just leaves it unknown.
        runCatching {
            val providers = manager.getProviders(true)
            // E.g. a GPS fix timed 1000 and a network fix timed 2000 publish the network one at
            // once.
            providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { publish(it) }
            // Later fixes are requested with a 60 s and 100 m minimum spacing per provider.
            providers.forEach { manager.requestLocationUpdates(it, UPDATE_MILLIS, UPDATE_METERS, listener) }
        }
    }

    private fun publish(location: Location) {
        myLastLocation = location
        if (!isAdded) return
        onLocationChanged(Address(Locale.getDefault()).apply {
            latitude = location.latitude
            longitude = location.longitude
        })
    }

    private companion object {
        const val UPDATE_MILLIS = 60_000L
        const val UPDATE_METERS = 100f
    }
}
