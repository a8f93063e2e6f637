/*
 * Creates TodayExtrasViewModel objects for injection. create stores five providers, one per
 * constructor argument. Each get() resolves them all and passes the results to newInstance, which
 * runs the constructor. The private constructor leaves create as the only way to get a factory.
 */
package io.github.cydaro.homebase.ui.today;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.places.ActivityRepository;
import io.github.cydaro.homebase.data.places.CheckInRepository;
import io.github.cydaro.homebase.data.places.FreshFix;
import io.github.cydaro.homebase.data.places.PlacesRepository;
import io.github.cydaro.homebase.data.sos.SosRepository;

public final class TodayExtrasViewModel_Factory implements Factory<TodayExtrasViewModel> {
  private final Provider<ActivityRepository> activityRepoProvider;

  private final Provider<PlacesRepository> placesProvider;

  private final Provider<CheckInRepository> checkInsProvider;

  private final Provider<FreshFix> fixProvider;

  private final Provider<SosRepository> sosRepoProvider;

  /**
   * Keeps the providers unresolved, so an error from one of them shows up on get(), not at
   * construction.
   */
  private TodayExtrasViewModel_Factory(Provider<ActivityRepository> activityRepoProvider,
      Provider<PlacesRepository> placesProvider, Provider<CheckInRepository> checkInsProvider,
      Provider<FreshFix> fixProvider, Provider<SosRepository> sosRepoProvider) {
    this.activityRepoProvider = activityRepoProvider;
    this.placesProvider = placesProvider;
    this.checkInsProvider = checkInsProvider;
    this.fixProvider = fixProvider;
    this.sosRepoProvider = sosRepoProvider;
  }

  @Override
  public TodayExtrasViewModel get() {
    // The order follows the constructor: activity repository, places, check-ins, fix, then the SOS
    // repository. Each call yields a new view model, and whether the inputs are shared is up to
    // each provider.
    return newInstance(activityRepoProvider.get(), placesProvider.get(), checkInsProvider.get(), fixProvider.get(), sosRepoProvider.get());
  }

  public static TodayExtrasViewModel_Factory create(
      Provider<ActivityRepository> activityRepoProvider, Provider<PlacesRepository> placesProvider,
      Provider<CheckInRepository> checkInsProvider, Provider<FreshFix> fixProvider,
      Provider<SosRepository> sosRepoProvider) {
    return new TodayExtrasViewModel_Factory(activityRepoProvider, placesProvider, checkInsProvider, fixProvider, sosRepoProvider);
  }

  /**
   * Usable directly with already-built dependencies, bypassing the providers entirely.
   */
  public static TodayExtrasViewModel newInstance(ActivityRepository activityRepo,
      PlacesRepository places, CheckInRepository checkIns, FreshFix fix, SosRepository sosRepo) {
    return new TodayExtrasViewModel(activityRepo, places, checkIns, fix, sosRepo);
  }
}
