/*
 * Builds GeofenceSync objects from an Android Context, the places repository and the sharing
 * settings. create wraps three providers. get asks each provider for a value and passes the three
 * to newInstance, which calls the GeofenceSync constructor, so every get returns a new object.
 */
package io.github.cydaro.homebase.location.geofence;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.SharingSettings;
import io.github.cydaro.homebase.data.places.PlacesRepository;

public final class GeofenceSync_Factory implements Factory<GeofenceSync> {
  private final Provider<Context> contextProvider;

  private final Provider<PlacesRepository> placesProvider;

  private final Provider<SharingSettings> settingsProvider;

  private GeofenceSync_Factory(Provider<Context> contextProvider,
      Provider<PlacesRepository> placesProvider, Provider<SharingSettings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.placesProvider = placesProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public GeofenceSync get() {
    return newInstance(contextProvider.get(), placesProvider.get(), settingsProvider.get());
  }

  public static GeofenceSync_Factory create(Provider<Context> contextProvider,
      Provider<PlacesRepository> placesProvider, Provider<SharingSettings> settingsProvider) {
    return new GeofenceSync_Factory(contextProvider, placesProvider, settingsProvider);
  }

  /**
   * Passes the arguments to the constructor in the order context, places, settings. It can be used
   * without providers when the three values are already at hand.
   */
  public static GeofenceSync newInstance(Context context, PlacesRepository places,
      SharingSettings settings) {
    return new GeofenceSync(context, places, settings);
  }
}
