/*
 * Builds MapViewModel instances from FamilyRepository, LocationsRepository and LocationApi
 * providers. create wraps the three providers. get queries each one once, in that order, and
 * passes the results to newInstance, which calls the constructor directly for callers that already
 * hold the values.
 */
package io.github.cydaro.homebase.ui.map;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.location.LocationApi;
import io.github.cydaro.homebase.data.location.LocationsRepository;

public final class MapViewModel_Factory implements Factory<MapViewModel> {
  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<LocationsRepository> locationsProvider;

  private final Provider<LocationApi> apiProvider;

  /**
   * Private, so the providers are set only through create, and the final fields keep them
   * unchanged afterward.
   */
  private MapViewModel_Factory(Provider<FamilyRepository> familiesProvider,
      Provider<LocationsRepository> locationsProvider, Provider<LocationApi> apiProvider) {
    this.familiesProvider = familiesProvider;
    this.locationsProvider = locationsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public MapViewModel get() {
    // Argument order must match the MapViewModel constructor: families, locations, api.
    return newInstance(familiesProvider.get(), locationsProvider.get(), apiProvider.get());
  }

  public static MapViewModel_Factory create(Provider<FamilyRepository> familiesProvider,
      Provider<LocationsRepository> locationsProvider, Provider<LocationApi> apiProvider) {
    return new MapViewModel_Factory(familiesProvider, locationsProvider, apiProvider);
  }

  public static MapViewModel newInstance(FamilyRepository families, LocationsRepository locations,
      LocationApi api) {
    return new MapViewModel(families, locations, api);
  }
}
