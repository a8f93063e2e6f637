/*
 * Builds an AlertPrefsViewModel from the alert-preferences, family and places repositories, which
 * arrive as providers. create() stores the providers, get() asks each for a value, and newInstance
 * passes the three values to the constructor.
 */
package io.github.cydaro.homebase.ui.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.places.AlertPrefsRepository;
import io.github.cydaro.homebase.data.places.PlacesRepository;

public final class AlertPrefsViewModel_Factory implements Factory<AlertPrefsViewModel> {
  private final Provider<AlertPrefsRepository> repoProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<PlacesRepository> placesProvider;

  /**
   * Private, so instances come only through create(). The providers are kept, not the repositories
   * they return.
   */
  private AlertPrefsViewModel_Factory(Provider<AlertPrefsRepository> repoProvider,
      Provider<FamilyRepository> familiesProvider, Provider<PlacesRepository> placesProvider) {
    this.repoProvider = repoProvider;
    this.familiesProvider = familiesProvider;
    this.placesProvider = placesProvider;
  }

  @Override
  public AlertPrefsViewModel get() {
    // Returns a new view model per call, with the providers asked in order: prefs, families,
    // places.
    return newInstance(repoProvider.get(), familiesProvider.get(), placesProvider.get());
  }

  public static AlertPrefsViewModel_Factory create(Provider<AlertPrefsRepository> repoProvider,
      Provider<FamilyRepository> familiesProvider, Provider<PlacesRepository> placesProvider) {
    return new AlertPrefsViewModel_Factory(repoProvider, familiesProvider, placesProvider);
  }

  /**
   * The argument order must match the AlertPrefsViewModel constructor, because all three are plain
   * positional arguments.
   */
  public static AlertPrefsViewModel newInstance(AlertPrefsRepository repo, FamilyRepository families,
      PlacesRepository places) {
    return new AlertPrefsViewModel(repo, families, places);
  }
}
