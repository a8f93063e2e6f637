/*
 * Sets a GeofenceReceiver's place-event uploader and sharing settings from two providers. create
 * wraps the providers. injectMembers fetches each value once and stores it through the matching
 * public static setter, which writes the field directly, so those fields must be visible within
 * this package.
 */
package io.github.cydaro.homebase.location.geofence;

import dagger.MembersInjector;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.SharingSettings;
import io.github.cydaro.homebase.data.places.PlaceEventUploader;

public final class GeofenceReceiver_MembersInjector implements MembersInjector<GeofenceReceiver> {
  private final Provider<PlaceEventUploader> uploaderProvider;

  private final Provider<SharingSettings> settingsProvider;

  private GeofenceReceiver_MembersInjector(Provider<PlaceEventUploader> uploaderProvider,
      Provider<SharingSettings> settingsProvider) {
    this.uploaderProvider = uploaderProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(GeofenceReceiver instance) {
    // The uploader is set before the settings. The two setters touch separate fields, so neither
    // stored value depends on the other.
    injectUploader(instance, uploaderProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static MembersInjector<GeofenceReceiver> create(
      Provider<PlaceEventUploader> uploaderProvider, Provider<SharingSettings> settingsProvider) {
    return new GeofenceReceiver_MembersInjector(uploaderProvider, settingsProvider);
  }

  public static void injectUploader(GeofenceReceiver instance, PlaceEventUploader uploader) {
    instance.uploader = uploader;
  }

  public static void injectSettings(GeofenceReceiver instance, SharingSettings settings) {
    instance.settings = settings;
  }
}
