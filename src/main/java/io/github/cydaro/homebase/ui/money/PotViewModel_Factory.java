/*
 * Builds PotViewModel instances for Dagger from providers of a SavedStateHandle, a MoneyRepository
 * and a FamilyRepository. create keeps the providers, and get resolves them in that order and
 * passes the values to newInstance, which forwards them unchanged to the constructor.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;

public final class PotViewModel_Factory implements Factory<PotViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private PotViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<MoneyRepository> moneyProvider, Provider<FamilyRepository> familiesProvider) {
    this.handleProvider = handleProvider;
    this.moneyProvider = moneyProvider;
    this.familiesProvider = familiesProvider;
  }

  @Override
  public PotViewModel get() {
    // Each call builds a separate PotViewModel with whatever handle the provider yields at that
    // moment; no instance is kept here.
    return newInstance(handleProvider.get(), moneyProvider.get(), familiesProvider.get());
  }

  public static PotViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<MoneyRepository> moneyProvider, Provider<FamilyRepository> familiesProvider) {
    return new PotViewModel_Factory(handleProvider, moneyProvider, familiesProvider);
  }

  public static PotViewModel newInstance(SavedStateHandle handle, MoneyRepository money,
      FamilyRepository families) {
    return new PotViewModel(handle, money, families);
  }
}
