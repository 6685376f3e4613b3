/*
 * Shows the company from the arguments: its name as the screen title, its address in tvTitle and a
 * marker at its coordinates on a MapView. MapView needs its lifecycle calls forwarded, so
 * onViewCreated, onResume, onPause and onDestroyView pass them on by hand.
 */
package ru.garnetix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import ru.garnetix.R
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.Company

/** The company as a marker on the map, with its address above. */
class MapFragment : BaseAppFragment() {
    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private var mapView: MapView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a company nothing is set up; mapView stays null, and the forwarded calls do
        // nothing.
        val company = argCompany() ?: return
        company.name?.let { context.setCurrentTitle(it) }
        view.findViewById<TextView>(R.id.tvTitle).text = company.addressString
        val point = LatLng(company.lat, company.lng)
        mapView = view.findViewById<MapView>(R.id.vMap).apply {
            // Receives the saved state before getMapAsync, as MapView requires.
            onCreate(savedInstanceState)
            getMapAsync { map ->
                map.addMarker(MarkerOptions().position(point).title(company.name))
                // Centres the camera on the marker at zoom 15.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15f))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        // Cleared so no destroyed view is kept and the next view starts from null.
        mapView = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(company: Company?) = MapFragment().withArgs(company)
    }
}
