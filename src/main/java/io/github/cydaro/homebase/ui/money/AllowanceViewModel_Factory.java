/*
 * Builds AllowanceViewModel instances from four providers: a SavedStateHandle, a MoneyRepository,
 * a FamilyRepository and a PlacesRepository. create stores them in final fields. get queries each
 * once per call, in that order. newInstance passes the four values straight to the constructor, so
 * code holding ready values can bypass the providers.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;
import io.github.cydaro.homebase.data.places.PlacesRepository;

public final class AllowanceViewModel_Factory implements Factory<AllowanceViewModel> {
  /**
   * The SavedStateHandle comes from a provider like the repositories, so get requests it again on
   * every call instead of caching one.
   */
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<PlacesRepository> placesProvider;

  private AllowanceViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<MoneyRepository> moneyProvider, Provider<FamilyRepository> familiesProvider,
      Provider<PlacesRepository> placesProvider) {
    this.handleProvider = handleProvider;
    this.moneyProvider = moneyProvider;
    this.familiesProvider = familiesProvider;
    this.placesProvider = placesProvider;
  }

  @Override
  public AllowanceViewModel get() {
    // Arguments follow the constructor's order: handle, money, families, places.
    return newInstance(handleProvider.get(), moneyProvider.get(), familiesProvider.get(), placesProvider.get());
  }

  public static AllowanceViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<MoneyRepository> moneyProvider, Provider<FamilyRepository> familiesProvider,
      Provider<PlacesRepository> placesProvider) {
    return new AllowanceViewModel_Factory(handleProvider, moneyProvider, familiesProvider, placesProvider);
  }

  public static AllowanceViewModel newInstance(SavedStateHandle handle, MoneyRepository money,
      FamilyRepository families, PlacesRepository places) {
    return new AllowanceViewModel(handle, money, families, places);
  }
}
