/*
 * Assembles a SharingController from seven providers through LocationModule.sharingController. get
 * reads six of them at once. The seventh, the GeofenceSync provider, is wrapped in a Lazy instead
 * of being read. Each get yields a new controller together with a new Lazy.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyEvents;
import io.github.cydaro.homebase.data.location.HomebaseDatabase;
import io.github.cydaro.homebase.data.location.LocationApi;
import io.github.cydaro.homebase.data.location.SharingController;
import io.github.cydaro.homebase.data.location.SharingSettings;
import io.github.cydaro.homebase.location.geofence.GeofenceSync;
import io.github.cydaro.homebase.push.PushTokenRegistrar;

/**
 * GeofenceSync is handed on as a Lazy over its provider, so building the controller does not build
 * it.
 */
public final class LocationModule_SharingControllerFactory implements Factory<SharingController> {
  private final Provider<Context> contextProvider;

  private final Provider<LocationApi> apiProvider;

  private final Provider<SharingSettings> settingsProvider;

  private final Provider<PushTokenRegistrar> registrarProvider;

  private final Provider<FamilyEvents> familyEventsProvider;

  /**
   * Never read directly in get. Only the Lazy made from it calls this provider, and only when the
   * controller asks.
   */
  private final Provider<GeofenceSync> geofenceSyncProvider;

  private final Provider<HomebaseDatabase> dbProvider;

  /**
   * Private, so create is the only way to capture the seven providers.
   */
  private LocationModule_SharingControllerFactory(Provider<Context> contextProvider,
      Provider<LocationApi> apiProvider, Provider<SharingSettings> settingsProvider,
      Provider<PushTokenRegistrar> registrarProvider, Provider<FamilyEvents> familyEventsProvider,
      Provider<GeofenceSync> geofenceSyncProvider, Provider<HomebaseDatabase> dbProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.registrarProvider = registrarProvider;
    this.familyEventsProvider = familyEventsProvider;
    this.geofenceSyncProvider = geofenceSyncProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public SharingController get() {
    // DoubleCheck.lazy calls geofenceSyncProvider at most once, on the Lazy's first get, and
    // returns that same GeofenceSync afterwards. The other six inputs are fetched here, in the
    // order of sharingController's parameters.
    return sharingController(contextProvider.get(), apiProvider.get(), settingsProvider.get(), registrarProvider.get(), familyEventsProvider.get(), DoubleCheck.lazy(geofenceSyncProvider), dbProvider.get());
  }

  public static LocationModule_SharingControllerFactory create(Provider<Context> contextProvider,
      Provider<LocationApi> apiProvider, Provider<SharingSettings> settingsProvider,
      Provider<PushTokenRegistrar> registrarProvider, Provider<FamilyEvents> familyEventsProvider,
      Provider<GeofenceSync> geofenceSyncProvider, Provider<HomebaseDatabase> dbProvider) {
    // The arguments follow the constructor's parameter order: context, api, settings, registrar,
    // familyEvents, geofenceSync, db.
    return new LocationModule_SharingControllerFactory(contextProvider, apiProvider, settingsProvider, registrarProvider, familyEventsProvider, geofenceSyncProvider, dbProvider);
  }

  public static SharingController sharingController(Context context, LocationApi api,
      SharingSettings settings, PushTokenRegistrar registrar, FamilyEvents familyEvents,
      Lazy<GeofenceSync> geofenceSync, HomebaseDatabase db) {
    // The Lazy is passed on unopened, so GeofenceSync is built only if the controller calls get on
    // it. A null controller throws.
    return Preconditions.checkNotNullFromProvides(LocationModule.INSTANCE.sharingController(context, api, settings, registrar, familyEvents, geofenceSync, db));
  }
}
