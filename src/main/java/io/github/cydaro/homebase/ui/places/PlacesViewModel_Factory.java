/*
 * Builds PlacesViewModel objects for Dagger from providers of the places, family and locations
 * repositories. create only stores the three providers. Each get call resolves all of them, in
 * constructor order, and passes the results to newInstance, which invokes the constructor.
 */
package io.github.cydaro.homebase.ui.places;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.location.LocationsRepository;
import io.github.cydaro.homebase.data.places.PlacesRepository;

public final class PlacesViewModel_Factory implements Factory<PlacesViewModel> {
  private final Provider<PlacesRepository> placesProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<LocationsRepository> positionsProvider;

  /**
   * The constructor is private, so factories come only from create; it holds providers rather than
   * values, which defers resolution until get runs.
   */
  private PlacesViewModel_Factory(Provider<PlacesRepository> placesProvider,
      Provider<FamilyRepository> familiesProvider,
      Provider<LocationsRepository> positionsProvider) {
    this.placesProvider = placesProvider;
    this.familiesProvider = familiesProvider;
    this.positionsProvider = positionsProvider;
  }

  @Override
  public PlacesViewModel get() {
    // A new PlacesViewModel is built on every call; the factory keeps no view model of its own.
    return newInstance(placesProvider.get(), familiesProvider.get(), positionsProvider.get());
  }

  public static PlacesViewModel_Factory create(Provider<PlacesRepository> placesProvider,
      Provider<FamilyRepository> familiesProvider,
      Provider<LocationsRepository> positionsProvider) {
    return new PlacesViewModel_Factory(placesProvider, familiesProvider, positionsProvider);
  }

  public static PlacesViewModel newInstance(PlacesRepository places, FamilyRepository families,
      LocationsRepository positions) {
    return new PlacesViewModel(places, families, positions);
  }
}
