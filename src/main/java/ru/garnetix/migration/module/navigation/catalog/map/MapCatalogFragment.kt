/*
 * Shows catalog points on a Google map, grouped by a ClusterManager, and asks the view model for
 * data each time the camera settles. onMapReady stores the map and the cluster manager, sets the
 * style and the click handlers, and moves the camera to the last known point. After that, every
 * camera stop and every finished click animation calls loadCatalog with the visible region and the
 * zoom. Filter results come back through a fragment result listener, update the view model and
 * refresh the menu badge. The MapView lifecycle is forwarded by hand, and invalidate needs
 * onMapReady to have run first, because it reads the lateinit map.
 */
package ru.garnetix.migration.module.navigation.catalog.map

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Address
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import ru.garnetix.R
import ru.garnetix.databinding.FragmentCatalogMapV2Binding
import ru.garnetix.migration.common.LocationFragment
import ru.garnetix.migration.common.clustering2.Cluster
import ru.garnetix.migration.common.clustering2.ClusterManager
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.entity.Category
import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.Filter
import ru.garnetix.migration.entity.company.CompanyInfo
import ru.garnetix.migration.entity.retrofit.response.PointsResponse
import ru.garnetix.migration.module.navigation.catalog.filter.FilterFragment
import ru.garnetix.migration.module.navigation.catalog.map.cluster.ClusterDialog
import ru.garnetix.migration.module.navigation.catalog.map.container.CompanyBottomDialog
import ru.garnetix.util.AnalyticsHelper

class MapCatalogFragment : LocationFragment(), MapCatalogView, OnMapReadyCallback {

    /**
     * Lazy, so the view model is first built in onCreate and scoped to this fragment.
     */
    override val viewModel by lazy { ViewModelProvider(this).get(MapCatalogViewModel::class.java) }

    private lateinit var map: GoogleMap
    private lateinit var clusterManager: ClusterManager<PointsResponse.Point>
    /**
     * Set only when the options menu is created, so setupFilter does nothing until then.
     */
    var tvBadge: View? = null
    private lateinit var binding: FragmentCatalogMapV2Binding

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(getString(R.string.map))
        // MapView does not follow the fragment lifecycle on its own, so each callback is passed on
        // to it.
        view?.findViewById<MapView>(R.id.vMap)?.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An absent filter argument becomes a new Filter, while the category may stay null.
        viewModel.setFilter(arguments?.getParcelableExtra("filter", Filter::class.java) ?: Filter())
        viewModel.setCategory(arguments?.getParcelableExtra("category", Category::class.java))
        registerFilter()
    }

    private fun registerFilter() {
        // Results under the "FILTER" key on the activity's fragment manager reach this fragment
        // only while its lifecycle is active, and the listener is removed when the fragment is
        // destroyed.
        requireActivity()
            .supportFragmentManager
            .setFragmentResultListener("FILTER", this) { _, bundle ->
                bundle.getParcelableExtra("filter", Filter::class.java)?.let { filter ->
                    viewModel.onFilterReceived(filter)
                    // The badge is refreshed because the filter or category state may have
                    // changed.
                    setupFilter()
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.fragment_catalog_map_v2, container, false).also {
        AnalyticsHelper.sendView("Каталог: карта", this)

        // Setting the lifecycle owner lets LiveData in the view model update the bound layout.
        binding = DataBindingUtil.bind(it)!!
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_filter, menu)

        menu.findItem(R.id.filter).apply {
            // A custom action view does not trigger onOptionsItemSelected, so the click is wired
            // directly to the view model.
            setActionView(R.layout.view_menu_filter)

            actionView.let {
                tvBadge = it?.findViewById(R.id.tvBadge)

                it?.setOnClickListener { viewModel.onFilterItemClicked() }
            }
        }

        // Applies the current filter state to the badge that was just found.
        setupFilter()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the nested bundle that onSaveInstanceState stores under the same key.
        val mapViewBundle = savedInstanceState?.getBundle("mapViewSaveState")

        requireView().findViewById<EditText>(R.id.etCatalogSearch).setText(viewModel.getProviderSearch().value ?: "")

        // Only the search action reloads. Returning false leaves the default editor handling in
        // place.
        requireView().findViewById<EditText>(R.id.etCatalogSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                viewModel.resetAndLoad()
            }
            false
        }

        requireView().findViewById<CardView>(R.id.btnMe)?.setOnClickListener {
            // Does nothing if no location has been received yet.
            myLastLocation?.let {
                val location = LatLng(it.latitude, it.longitude)
                map.animateCamera(CameraUpdateFactory.newLatLng(location))
            }
        }
        setupFilter()
        // MapView.onCreate has to run before getMapAsync, which later calls onMapReady on this
        // fragment.
        requireView().findViewById<MapView>(R.id.vMap).onCreate(mapViewBundle)
        requireView().findViewById<MapView>(R.id.vMap).getMapAsync(this)
    }

    private fun setupFilter() {
        // The badge shows when the filter differs from its default or a category is set.
        tvBadge?.visibility = if (viewModel.filter.isFilterChanged || viewModel.category != null) View.VISIBLE else View.GONE
    }

    override fun onLocationChanged(location: Address) {
        viewModel.onNewLocation(location)
    }

    override fun onMapReady(map: GoogleMap) {
        this.map = map

        // The my-location layer is turned on only when both fine and coarse location are granted.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PERMISSION_GRANTED
        ) {
            this.map.isMyLocationEnabled = true
        }

        clusterManager = ClusterManager(context, map)

        viewModel.onMapReady(clusterManager)

        if (viewModel.repository.isDarkTheme) map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.dark_map_style))
        else map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.day_map_style))

        clusterManager.setOnClusterClickListener { cluster: Cluster<PointsResponse.Point> ->
            val zoom = if (map.cameraPosition.zoom <= 15) map.cameraPosition.zoom + 1 else map.cameraPosition.zoom
            val cameraPosition = CameraPosition.Builder()
                .target(cluster.position)
                .zoom(zoom).build()

            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    viewModel.loadCatalog(map.projection.visibleRegion, map.cameraPosition.zoom)
                }

                override fun onCancel() {

                }
            })

            // animateCamera returns before the camera moves, so this reads the zoom from before
            // the click. At 15 or below, only the reload after the animation happens.
            if (map.cameraPosition.zoom <= 15) return@setOnClusterClickListener true

            // The check uses only the first item to decide whether a cluster is of cities.
            if (cluster.items.first().isCity()) return@setOnClusterClickListener true

            // Past zoom 15, the cluster's companies are requested with VIP points first, in
            // descending vip order.
            viewModel.loadCompanies(cluster
                .items
                .sortedByDescending { it.vip }
                .map { it.id })

            // Returning true consumes the click, so the default cluster behavior does not run.
            return@setOnClusterClickListener true
        }


        clusterManager.setOnClusterItemClickListener {
            // A city item zooms to 13. Any other item zooms to at least 16: 14 becomes 16 and 17.5
            // stays 17.5.
            val cameraPosition = CameraPosition.Builder()
                .target(it.position)
                .zoom(
                    if (it.isCity()) 13f
                    else {
                        if (map.cameraPosition.zoom > 16f) map.cameraPosition.zoom
                        else 16f
                    }
                ).build()

            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    viewModel.loadCatalog(map.projection.visibleRegion, map.cameraPosition.zoom)

                    // Once the camera settles, a non-city item opens its single company.
                    if (!it.isCity()) viewModel.loadCompany(it.id)
                }

                override fun onCancel() {

                }
            })

            return@setOnClusterItemClickListener true
        }

        // moveCamera jumps to the last stored point at zoom 13 with no animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(viewModel.repository.lastGeoPoint, 13f))

        // Each time the camera stops, the catalog is reloaded for the visible region and zoom.
        map.setOnCameraIdleListener {
            viewModel.loadCatalog(map.projection.visibleRegion, map.cameraPosition.zoom)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The nested bundle starts as a copy of outState's entries, and MapView then writes its
        // own state into it.
        val mapViewBundle = Bundle(outState)
        outState.putBundle("mapViewSaveState", mapViewBundle)
        view?.findViewById<MapView>(R.id.vMap)?.onSaveInstanceState(mapViewBundle)
        super.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view?.findViewById<MapView>(R.id.vMap)?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<MapView>(R.id.vMap)?.onPause()
    }

    override fun onDestroyView() {
        // The MapView is destroyed while the view still exists, before super tears the view down.
        view?.findViewById<MapView>(R.id.vMap)?.onDestroy()
        super.onDestroyView()
    }

    override fun showFilter(filter: Filter, category: Category?) {
        parent.replaceFragment(FilterFragment.newInstance(filter, category, true))
    }

    override fun invalidate() {
        // Removes all markers from the map before reloading the visible region.
        map.clear()
        viewModel.loadCatalog(map.projection.visibleRegion, map.cameraPosition.zoom)
    }

    override fun showCompaniesDialog(list: ArrayList<Company>, companyIds: List<Int>) {
        // Shown in the child fragment manager, so the dialog is tied to this fragment.
        ClusterDialog.newInstance(list, companyIds as ArrayList).show(childFragmentManager)
    }

    override fun showCompanyDialog(data: CompanyInfo) {
        CompanyBottomDialog.newInstance(data).show(childFragmentManager)
    }

    companion object {
        /**
         * These keys are the ones onCreate reads back into the view model.
         */
        fun newInstance(filter: Filter = Filter(), category: Category? = null): MapCatalogFragment {
            return MapCatalogFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable("category", category)
                    putParcelable("filter", filter)
                }
            }
        }
    }
}
