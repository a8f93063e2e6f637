/*
 * Stand-in for the Google Maps SDK behind maps-compose, for runs and tests here, as Robolectric
 * shadows listed in robolectric.properties `shadows=`. Play services draws the map on a phone; here
 * nothing is drawn, but maps-compose's GoogleMap composable gets a working GoogleMap from its
 * MapView: the map keeps the camera and the markers, circles and polylines the app adds (with their
 * positions and titles), the camera moves and animates at once and tells its listeners, and
 * CameraUpdateFactory and BitmapDescriptorFactory work without Play services. A test finds the
 * maps shown with `ShadowGoogleMap.shown` and what each holds with
 * `Shadow.extract<ShadowGoogleMap>(map).markers` (circles, polylines). The map, its UI settings
 * and its shapes are the SDK's own classes over delegates that answer every call with nothing (no
 * style, gesture or padding reaches a drawing); each marker, circle and polyline keeps where it is.
 */
package io.github.cydaro.homebase.stubs.hosts

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsApiSettings
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewGroup

/**
 * An object of a maps class over a delegate (its one constructor parameter) that answers every call
 * with nothing: false, zero or null.
 */
private inline fun <reified T> inert(): T {
    val constructor = T::class.java.declaredConstructors.first { it.parameterCount == 1 }.apply { isAccessible = true }
    val delegate = Proxy.newProxyInstance(T::class.java.classLoader, constructor.parameterTypes) { _, method, _ ->
        when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Float.TYPE -> 0f
            java.lang.Double.TYPE -> 0.0
            else -> null
        }
    }
    return constructor.newInstance(delegate) as T
}

/** The map view draws nothing and has no lifecycle; its map is ready when asked for. */
@Implements(MapView::class)
class ShadowMapView : ShadowViewGroup() {
    private val map: GoogleMap by lazy { inert<GoogleMap>().also { ShadowGoogleMap.shown += it } }

    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        callback.onMapReady(map)
    }

    @Implementation
    fun onCreate(state: Bundle?) = Unit

    @Implementation
    fun onStart() = Unit

    @Implementation
    fun onResume() = Unit

    @Implementation
    fun onPause() = Unit

    @Implementation
    fun onStop() = Unit

    @Implementation
    fun onDestroy() = Unit

    @Implementation
    fun onLowMemory() = Unit

    @Implementation
    fun onSaveInstanceState(state: Bundle) = Unit
}

/** maps-compose names itself to the SDK before it shows a map; there is no SDK to tell here. */
@Implements(MapsApiSettings::class)
class ShadowMapsApiSettings {
    companion object {
        @JvmStatic
        @Implementation
        fun addInternalUsageAttributionId(context: Context, id: String) = Unit
    }
}

@Implements(GoogleMap::class)
class ShadowGoogleMap {
    val markers: MutableList<Marker> = mutableListOf()
    val circles: MutableList<Circle> = mutableListOf()
    val polylines: MutableList<Polyline> = mutableListOf()
    private var camera = CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f)
    private val settings: UiSettings by lazy { inert<UiSettings>() }
    private var moveStarted: GoogleMap.OnCameraMoveStartedListener? = null
    private var move: GoogleMap.OnCameraMoveListener? = null
    private var idle: GoogleMap.OnCameraIdleListener? = null

    @Implementation
    fun addMarker(options: MarkerOptions): Marker = inert<Marker>().also {
        Shadow.extract<ShadowMarker>(it).map = this
        it.position = options.position
        it.title = options.title
        it.snippet = options.snippet
        markers += it
    }

    @Implementation
    fun addCircle(options: CircleOptions): Circle = inert<Circle>().also {
        Shadow.extract<ShadowCircle>(it).map = this
        options.center?.let(it::setCenter)
        it.radius = options.radius
        circles += it
    }

    @Implementation
    fun addPolyline(options: PolylineOptions): Polyline = inert<Polyline>().also {
        Shadow.extract<ShadowPolyline>(it).map = this
        it.points = options.points
        polylines += it
    }

    @Implementation
    fun clear() {
        markers.clear()
        circles.clear()
        polylines.clear()
    }

    @Implementation
    fun getCameraPosition(): CameraPosition = camera

    @Implementation
    fun getUiSettings(): UiSettings = settings

    @Implementation
    fun moveCamera(update: CameraUpdate) {
        // The camera update is a function of the camera (ShadowCameraUpdateFactory).
        @Suppress("UNCHECKED_CAST")
        val next = ObjectWrapper.unwrap(update.zza()) as (CameraPosition) -> CameraPosition
        moveStarted?.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
        camera = next(camera)
        move?.onCameraMove()
        idle?.onCameraIdle()
    }

    @Implementation
    fun animateCamera(update: CameraUpdate) {
        moveCamera(update)
    }

    @Implementation
    fun animateCamera(update: CameraUpdate, callback: GoogleMap.CancelableCallback?) {
        moveCamera(update)
        callback?.onFinish()
    }

    @Implementation
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: GoogleMap.CancelableCallback?) {
        animateCamera(update, callback)
    }

    @Implementation
    fun setOnCameraMoveStartedListener(listener: GoogleMap.OnCameraMoveStartedListener?) {
        moveStarted = listener
    }

    @Implementation
    fun setOnCameraMoveListener(listener: GoogleMap.OnCameraMoveListener?) {
        move = listener
    }

    @Implementation
    fun setOnCameraIdleListener(listener: GoogleMap.OnCameraIdleListener?) {
        idle = listener
    }

    companion object {
        private var app: Application? = null
        private val maps = mutableListOf<GoogleMap>()

        /** The maps shown in this test (this application), oldest first. */
        val shown: MutableList<GoogleMap>
            get() {
                val now = RuntimeEnvironment.getApplication()
                if (now !== app) {
                    app = now
                    maps.clear()
                }
                return maps
            }
    }
}

@Implements(Marker::class)
class ShadowMarker {
    @RealObject
    private lateinit var real: Marker
    internal lateinit var map: ShadowGoogleMap
    private var at: LatLng? = null
    private var name: String? = null
    private var note: String? = null

    @Implementation
    fun getPosition(): LatLng? = at

    @Implementation
    fun setPosition(position: LatLng) {
        at = position
    }

    @Implementation
    fun getTitle(): String? = name

    @Implementation
    fun setTitle(title: String?) {
        name = title
    }

    @Implementation
    fun getSnippet(): String? = note

    @Implementation
    fun setSnippet(snippet: String?) {
        note = snippet
    }

    @Implementation
    fun remove() {
        map.markers.remove(real)
    }

    @Implementation
    override fun equals(other: Any?): Boolean = other === real

    @Implementation
    override fun hashCode(): Int = System.identityHashCode(real)
}

@Implements(Circle::class)
class ShadowCircle {
    @RealObject
    private lateinit var real: Circle
    internal lateinit var map: ShadowGoogleMap
    private var at: LatLng? = null
    private var metres = 0.0

    @Implementation
    fun getCenter(): LatLng? = at

    @Implementation
    fun setCenter(center: LatLng) {
        at = center
    }

    @Implementation
    fun getRadius(): Double = metres

    @Implementation
    fun setRadius(radius: Double) {
        metres = radius
    }

    @Implementation
    fun remove() {
        map.circles.remove(real)
    }

    @Implementation
    override fun equals(other: Any?): Boolean = other === real

    @Implementation
    override fun hashCode(): Int = System.identityHashCode(real)
}

@Implements(Polyline::class)
class ShadowPolyline {
    @RealObject
    private lateinit var real: Polyline
    internal lateinit var map: ShadowGoogleMap
    private var line: List<LatLng> = emptyList()

    @Implementation
    fun getPoints(): List<LatLng> = line

    @Implementation
    fun setPoints(points: List<LatLng>) {
        line = points.toList()
    }

    @Implementation
    fun remove() {
        map.polylines.remove(real)
    }

    @Implementation
    override fun equals(other: Any?): Boolean = other === real

    @Implementation
    override fun hashCode(): Int = System.identityHashCode(real)
}

/** Camera updates as functions of the camera; a bounds update centres on the bounds and keeps the zoom. */
@Implements(CameraUpdateFactory::class)
class ShadowCameraUpdateFactory {
    companion object {
        private fun update(next: (CameraPosition) -> CameraPosition): CameraUpdate =
            CameraUpdate::class.java.declaredConstructors.single().apply { isAccessible = true }
                .newInstance(ObjectWrapper.wrap(next)) as CameraUpdate

        @JvmStatic
        @Implementation
        fun newCameraPosition(position: CameraPosition): CameraUpdate = update { position }

        @JvmStatic
        @Implementation
        fun newLatLng(target: LatLng): CameraUpdate = update { CameraPosition(target, it.zoom, it.tilt, it.bearing) }

        @JvmStatic
        @Implementation
        fun newLatLngZoom(target: LatLng, zoom: Float): CameraUpdate = update { CameraPosition(target, zoom, it.tilt, it.bearing) }

        @JvmStatic
        @Implementation
        fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = newLatLng(bounds.center)
    }
}

@Implements(BitmapDescriptorFactory::class)
class ShadowBitmapDescriptorFactory {
    companion object {
        @JvmStatic
        @Implementation
        fun fromBitmap(image: Bitmap): BitmapDescriptor = BitmapDescriptor(ObjectWrapper.wrap(image))
    }
}
