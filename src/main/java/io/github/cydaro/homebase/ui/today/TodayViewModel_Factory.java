/*
 * Makes TodayViewModel objects for injection. create keeps four providers, one per constructor
 * argument. Each get() resolves every provider and passes the values to newInstance, which invokes
 * the constructor. create is the only way in, as the constructor is private.
 */
package io.github.cydaro.homebase.ui.today;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyEvents;
import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.location.LocationsRepository;
import io.github.cydaro.homebase.data.location.SharingSettings;

public final class TodayViewModel_Factory implements Factory<TodayViewModel> {
  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<FamilyEvents> eventsProvider;

  private final Provider<SharingSettings> sharingProvider;

  private final Provider<LocationsRepository> positionsProvider;

  /**
   * Stores the providers without calling them, so resolution and any provider error wait until
   * get().
   */
  private TodayViewModel_Factory(Provider<FamilyRepository> familiesProvider,
      Provider<FamilyEvents> eventsProvider, Provider<SharingSettings> sharingProvider,
      Provider<LocationsRepository> positionsProvider) {
    this.familiesProvider = familiesProvider;
    this.eventsProvider = eventsProvider;
    this.sharingProvider = sharingProvider;
    this.positionsProvider = positionsProvider;
  }

  @Override
  public TodayViewModel get() {
    // The order matches the constructor: families, events, sharing settings, positions. A fresh
    // view model is returned on every call.
    return newInstance(familiesProvider.get(), eventsProvider.get(), sharingProvider.get(), positionsProvider.get());
  }

  public static TodayViewModel_Factory create(Provider<FamilyRepository> familiesProvider,
      Provider<FamilyEvents> eventsProvider, Provider<SharingSettings> sharingProvider,
      Provider<LocationsRepository> positionsProvider) {
    return new TodayViewModel_Factory(familiesProvider, eventsProvider, sharingProvider, positionsProvider);
  }

  /**
   * Lets a caller with resolved dependencies build the view model without providers.
   */
  public static TodayViewModel newInstance(FamilyRepository families, FamilyEvents events,
      SharingSettings sharing, LocationsRepository positions) {
    return new TodayViewModel(families, events, sharing, positions);
  }
}
