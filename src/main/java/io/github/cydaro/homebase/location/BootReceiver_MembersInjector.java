/*
 * Fills a BootReceiver's three dependency fields from Dagger providers. create wraps the providers
 * in an injector. injectMembers then pulls one value from each provider and hands it to the
 * matching static setter, which writes the field directly. The setters are public and static, so
 * the same assignment can be made without an injector instance.
 */
package io.github.cydaro.homebase.location;

import dagger.MembersInjector;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.SharingController;
import io.github.cydaro.homebase.data.location.SharingSettings;
import io.github.cydaro.homebase.location.geofence.GeofenceSync;

public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  private final Provider<SharingSettings> settingsProvider;

  private final Provider<SharingController> controllerProvider;

  private final Provider<GeofenceSync> geofencesProvider;

  /**
   * Private, so create is the only way to build an injector. It only keeps the providers for later
   * lookups.
   */
  private BootReceiver_MembersInjector(Provider<SharingSettings> settingsProvider,
      Provider<SharingController> controllerProvider, Provider<GeofenceSync> geofencesProvider) {
    this.settingsProvider = settingsProvider;
    this.controllerProvider = controllerProvider;
    this.geofencesProvider = geofencesProvider;
  }

  @Override
  public void injectMembers(BootReceiver instance) {
    // Each provider is asked once per call, so injecting two receivers asks each provider twice.
    injectSettings(instance, settingsProvider.get());
    injectController(instance, controllerProvider.get());
    injectGeofences(instance, geofencesProvider.get());
  }

  public static MembersInjector<BootReceiver> create(
      Provider<SharingSettings> settingsProvider, Provider<SharingController> controllerProvider,
      Provider<GeofenceSync> geofencesProvider) {
    return new BootReceiver_MembersInjector(settingsProvider, controllerProvider, geofencesProvider);
  }

  public static void injectSettings(BootReceiver instance, SharingSettings settings) {
    instance.settings = settings;
  }

  public static void injectController(BootReceiver instance, SharingController controller) {
    instance.controller = controller;
  }

  public static void injectGeofences(BootReceiver instance, GeofenceSync geofences) {
    instance.geofences = geofences;
  }
}
