package io.github.cydaro.homebase.di

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.places.AreaName
import io.github.cydaro.homebase.data.places.CheckInRepository
import io.github.cydaro.homebase.data.places.Fix
import io.github.cydaro.homebase.data.places.FixChain
import io.github.cydaro.homebase.data.places.FreshFix
import io.github.cydaro.homebase.data.places.PendingPlaceEventDao
import io.github.cydaro.homebase.data.places.PlaceApi
import io.github.cydaro.homebase.data.places.PlaceDao
import io.github.cydaro.homebase.data.places.PlaceSearch
import io.github.cydaro.homebase.data.places.SearchHit
import io.github.cydaro.homebase.ui.onboarding.PermissionStatusReader
import io.github.cydaro.homebase.ui.onboarding.PermissionStatusSource
import java.time.Clock
import java.util.Locale
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.tasks.await
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object PlacesModule {

    /**
     * The provider is unscoped and reads status on each call, so grants made after injection are
     * seen.
     */
    @Provides
    fun permissionStatus(@ApplicationContext context: Context): PermissionStatusSource =
        PermissionStatusSource { PermissionStatusReader.read(context) }

    @Provides
    fun clock(): Clock = Clock.systemDefaultZone()

    @Provides
    @Singleton
    fun placeApi(retrofit: Retrofit): PlaceApi = retrofit.create(PlaceApi::class.java)

    @Provides
    fun placeDao(db: HomebaseDatabase): PlaceDao = db.places()

    @Provides
    fun pendingPlaceEvents(db: HomebaseDatabase): PendingPlaceEventDao = db.pendingPlaceEvents()

    @Provides
    fun checkIns(
        api: PlaceApi,
        places: PlaceDao,
        @ApplicationContext context: Context,
    ): CheckInRepository = CheckInRepository(api, places, geocode(context))

    /** Area-name lookup backed by the same reverse geocoder as check-ins. */
    @Provides
    fun areaName(@ApplicationContext context: Context): AreaName {
        val lookup = geocode(context)
        // Every lookup creates its own Geocoder inside geocode, so no geocoder state is shared
        // between calls.
        return AreaName { lat, lng -> lookup(lat, lng) }
    }

    /**
     * A chain of fix sources for the entry event, most accurate first: a high-accuracy current
     * fix, then a balanced-power current fix with a looser age limit, then the last known
     * location.
     */
    @Provides
    fun freshFix(@ApplicationContext context: Context): FreshFix {
        val client = LocationServices.getFusedLocationProviderClient(context)
        // Sources are listed most accurate first. Each returns null instead of throwing when
        // permission is missing or no fix arrives.
        return FixChain(
            listOf(
                suspend {
                    freshFixCurrent(
                        context, client,
                        com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY,
                        maxAgeMillis = 60_000,
                        durationMillis = 12_000,
                    )
                },
                suspend {
                    freshFixCurrent(
                        context, client,
                        com.google.android.gms.location.Priority.PRIORITY_BALANCED_POWER_ACCURACY,
                        maxAgeMillis = 300_000,
                        durationMillis = 8_000,
                    )
                },
                suspend { lastLocationFix(context, client) },
            ),
        )
    }

    /** True when either fine or coarse location permission is held. */
    private fun freshFixAllowed(context: Context): Boolean =
        listOf(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
        ).any {
            ContextCompat.checkSelfPermission(context, it) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
        }

    @SuppressLint("MissingPermission") // guarded by freshFixAllowed
    private suspend fun freshFixCurrent(
        context: Context,
        client: FusedLocationProviderClient,
        priority: Int,
        maxAgeMillis: Long,
        durationMillis: Long,
    ): Fix? {
        // Permission is checked on every call rather than once when the chain is built, because it
        // can be granted or revoked later. Without it the call could throw.
        if (!freshFixAllowed(context)) return null
        val request = CurrentLocationRequest.Builder()
            .setPriority(priority)
            .setMaxUpdateAgeMillis(maxAgeMillis)
            .setDurationMillis(durationMillis)
            .build()
        // Play Services' own duration budget + slack.
        val location = withTimeoutOrNull(durationMillis + 1_000L) {
            client.getCurrentLocation(request, null).await()
        }
        // A null location from the provider and a timeout both end up as null, so the chain cannot
        // tell them apart.
        return location?.let { Fix(it.latitude, it.longitude, it.accuracy) }
    }

    @SuppressLint("MissingPermission") // guarded by freshFixAllowed
    private suspend fun lastLocationFix(
        context: Context,
        client: FusedLocationProviderClient,
    ): Fix? {
        if (!freshFixAllowed(context)) return null
        // This is a cached location with no freshness or timeout bound. It is null when the device
        // has none, which makes this source the last resort.
        val location = client.lastLocation.await()
        return location?.let { Fix(it.latitude, it.longitude, it.accuracy) }
    }

    /**
     * Forward geocoder over the device's native provider. Empty when the platform has no
     * geocoder. On API 33+ the listener form is used, bridged through
     * `suspendCancellableCoroutine`.
     */
    @Provides
    fun placeSearch(@ApplicationContext context: Context): PlaceSearch = PlaceSearch { query ->
        if (!Geocoder.isPresent()) emptyList()
        else {
            val geocoder = Geocoder(context, Locale.getDefault())
            // First bounded to a box around Malaysia, then unbounded when that finds nothing.
            val hits = findAddresses(geocoder, query, bounded = true)
                .ifEmpty { findAddresses(geocoder, query, bounded = false) }
            // The hits come from a single pass, at most 5. Bounded and unbounded results are never
            // mixed.
            hits.map { address ->
                val name = address.getAddressLine(0) ?: address.featureName ?: query
                SearchHit(name, address.latitude, address.longitude)
            }
        }
    }

    /** One geocode pass of at most 8 s; empty on timeout, provider error or no results. */
    private suspend fun findAddresses(
        geocoder: Geocoder,
        query: String,
        bounded: Boolean,
    ): List<Address> =
        // Hard ceiling so a hung provider cannot stall the search.
        @Suppress("DEPRECATION") // the blocking geocoder is the only path below API 33
        withTimeoutOrNull(8_000) {
            // The listener form exists only from API 33. Older versions must run the blocking call
            // off the main thread on Dispatchers.IO.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Exactly one of onGeocode or onError resumes the continuation. A callback that
                // arrives after the 8 s timeout has cancelled it is ignored.
                suspendCancellableCoroutine { cont ->
                    val listener = object : Geocoder.GeocodeListener {
                        override fun onGeocode(addresses: MutableList<Address>) {
                            cont.resume(addresses)
                        }

                        override fun onError(errorMessage: String?) {
                            // A provider error counts as no results, so a failed bounded pass
                            // still falls through to the unbounded one.
                            cont.resume(emptyList())
                        }
                    }
                    if (bounded) {
                        // lower-left latitude/longitude, upper-right latitude/longitude
                        geocoder.getFromLocationName(query, 5, 0.85, 99.6, 7.4, 119.3, listener)
                    } else {
                        geocoder.getFromLocationName(query, 5, listener)
                    }
                }
            } else {
                withContext(Dispatchers.IO) {
                    // IOException or IllegalArgumentException from the blocking call becomes an
                    // empty list, as does a null result.
                    runCatching {
                        if (bounded) {
                            // These box values must match the ones in the API 33 branch, or the
                            // two OS paths will search different areas.
                            geocoder.getFromLocationName(query, 5, 0.85, 99.6, 7.4, 119.3)
                        } else {
                            geocoder.getFromLocationName(query, 5)
                        }
                    }.getOrNull() ?: emptyList()
                }
            }
        } ?: emptyList()

    /**
     * Reverse geocoder yielding an area name; null when there is no geocoder, no match, a
     * provider error, or no answer within 5 s.
     */
    private fun geocode(context: Context): suspend (Double, Double) -> String? = { lat, lng ->
        if (!Geocoder.isPresent()) null
        else {
            // A fresh Geocoder per call.
            val geocoder = Geocoder(context, Locale.getDefault())
            // A timeout returns null, the same as no match, so callers see one "unknown" outcome.
            withTimeoutOrNull(5_000) {
                lookupArea(geocoder, lat, lng)
            }
        }
    }

    private suspend fun lookupArea(geocoder: Geocoder, lat: Double, lng: Double): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // `suspendCancellableCoroutine` has no timeout of its own; the caller's
            // `withTimeoutOrNull` bounds it.
            suspendCancellableCoroutine { cont ->
                geocoder.getFromLocation(lat, lng, 1, object : Geocoder.GeocodeListener {
                    override fun onGeocode(addresses: MutableList<Address>) {
                        // At most one address is requested, so only the nearest match decides the
                        // area name.
                        cont.resume(addresses.firstOrNull()?.area())
                    }

                    // Provider failure degrades to null.
                    override fun onError(errorMessage: String?) {
                        cont.resume(null)
                    }
                })
            }
        } else {
            withContext(Dispatchers.IO) {
                // Same on the legacy path: the blocking call throws IOException on provider
                // failure.
                runCatching { geocoder.getFromLocation(lat, lng, 1)?.firstOrNull()?.area() }
                    .getOrNull()
            }
        }
    }

    /** The most specific area name the provider knows: sub-locality, locality, street, then
     *  sub-admin area; null when none is known. */
    private fun Address.area(): String? =
        subLocality ?: locality ?: thoroughfare ?: subAdminArea
}
