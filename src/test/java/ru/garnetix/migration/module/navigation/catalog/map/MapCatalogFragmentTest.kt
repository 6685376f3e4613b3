/*
 * Runs the app's map catalog screen under Robolectric against a fresh StubServer. It drives the
 * stub map by moving its camera and tapping geographic points, then checks the zoom and the
 * dialogs the screen opens. The helpers find the screen anew each time, as the fragment in
 * tab_container inside the container fragment. Every move, tap or click is followed by
 * Start.settle, so work posted to the main looper has run before anything is asserted.
 */
package ru.garnetix.migration.module.navigation.catalog.map

import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.garnetix.R
import ru.garnetix.Start
import ru.garnetix.fragment.CompanyFragmentV2
import ru.garnetix.migration.entity.company.CompanyInfo
import ru.garnetix.migration.module.navigation.catalog.map.cluster.ClusterDialog
import ru.garnetix.migration.module.navigation.catalog.map.container.CompanyBottomDialog
import ru.garnetix.stub.server.StubServer

/**
 * At xhdpi the density is 2, so the stub MapView's tap radius of 24 dp becomes 48 px around each
 * marker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapCatalogFragmentTest {
    private lateinit var server: StubServer
    private lateinit var activity: FragmentActivity

    @Before
    fun start() {
        server = Start.server()
        activity = Start.launch() as FragmentActivity
    }

    @After
    fun stop() = server.stop()

    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        .childFragmentManager.findFragmentById(R.id.tab_container)!!

    private fun mapView() = screen().requireView().findViewById<MapView>(R.id.vMap)

    /**
     * The stub MapView hands the map over through a post on the main looper, so map is set only
     * once Start.settle runs that post. Reading it before then throws, because the lateinit var is
     * still unset.
     */
    private fun map(): GoogleMap {
        lateinit var map: GoogleMap
        mapView().getMapAsync { map = it }
        Start.settle()
        return map
    }

    /**
     * The stub's moveCamera sets the camera at once but posts the idle listener, so the screen
     * reacts to the move only within Start.settle.
     */
    private fun move(lat: Double, lng: Double, zoom: Float) {
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoom))
        Start.settle()
    }

    /**
     * The pixels come from the current camera, so the same point lands elsewhere after a zoom. The
     * stub MapView acts only on ACTION_UP and clicks the nearest marker within 48 px, if there is
     * one.
     */
    private fun tap(lat: Double, lng: Double) {
        val p = map().projection.toScreenLocation(LatLng(lat, lng))
        mapView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0))
        Start.settle()
    }

    private fun dialog(tag: String) = screen().childFragmentManager.findFragmentByTag(tag)

    @Test
    fun pointsOfTheVisibleRegionBecomeMarkersAndAPointOpensItsCompany() {
        move(59.9343, 30.3351, 13f) // St Petersburg: its salon loads once the camera settles there
        tap(59.9343, 30.3351)
        // One company's point is expected to zoom the camera from 13 to 16 and to open that
        // company, id 5, in the bottom sheet.
        assertEquals(16f, map().cameraPosition.zoom)
        val sheet = dialog(CompanyBottomDialog.TAG) as CompanyBottomDialog
        val page = sheet.childFragmentManager.findFragmentById(R.id.companyContainer) as CompanyFragmentV2
        assertEquals(5, page.requireArguments().getParcelable<CompanyInfo>("beauty_shop")!!.id)
    }

    @Test
    fun aClusterZoomsInAndPastZoom15ListsItsCompaniesVipFirstUnlessItIsOfCities() {
        tap(55.7421, 37.6297) // salons 3 and 6 share a building
        // Below zoom 15 a cluster tap only zooms in, here to 14, and lists nothing.
        assertEquals(14f, map().cameraPosition.zoom)
        assertNull(dialog(ClusterDialog.TAG))
        move(55.7558, 37.6173, 16f)
        tap(55.75585, 37.61715) // the two cities
        assertNull(dialog(ClusterDialog.TAG))
        move(55.7421, 37.6297, 16f)
        tap(55.7421, 37.6297)
        // rows is read right after Start.settle, so both rows must already be laid out for
        // getChildAt to find them.
        val rows = (dialog(ClusterDialog.TAG) as ClusterDialog).requireView().findViewById<RecyclerView>(R.id.rvCompanies)
        assertEquals(listOf("Брови у Пятницкой", "Ногти и брови"), (0..1).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() })
    }

    @Test
    fun theFilterScreenHandsItsFilterBackToTheMap() {
        activity.findViewById<View>(R.id.filter).performClick()
        Start.settle()
        val filter = screen().requireView()
        fun text(id: Int) = filter.findViewById<TextView>(id).text.toString()
        fun click(id: Int) = filter.findViewById<View>(id).performClick().also { Start.settle() }
        fun chooseMasters() {
            click(R.id.btnType)
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
            Start.settle()
        }
        val all = activity.getString(R.string.filter_type_all)
        assertEquals(listOf(all, activity.getString(R.string.filter_sort_distance), activity.getString(R.string.all)),
            listOf(text(R.id.tvType), text(R.id.tvSort), text(R.id.tvDistrict)))
        assertEquals(listOf(GONE, GONE, GONE, GONE, GONE, VISIBLE),
            listOf(R.id.btnCity, R.id.btnSort, R.id.btnDistrict, R.id.btnMetros, R.id.btnCategories, R.id.btnType)
                .map { filter.findViewById<View>(it).visibility })
        chooseMasters()
        assertEquals(activity.getString(R.string.filter_type_master), text(R.id.tvType))
        click(R.id.btnClear)
        assertEquals(all, text(R.id.tvType))
        chooseMasters()
        click(R.id.btnFilter)
        assertEquals(VISIBLE, activity.findViewById<View>(R.id.tvBadge).visibility)
        tap(55.7305, 37.6011) // salon 4 is no private master: the map reloaded without it
        // The zoom staying at 13 shows that the tap found no marker of salon 4 to click.
        assertEquals(13f, map().cameraPosition.zoom)
    }
}
