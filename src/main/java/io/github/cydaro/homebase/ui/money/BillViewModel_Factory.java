/*
 * Builds BillViewModel instances from SavedStateHandle, MoneyRepository and FamilyRepository
 * providers. create keeps the providers in final fields. get queries each once, in that order, and
 * forwards the values to newInstance, which calls the BillViewModel constructor directly.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;

public final class BillViewModel_Factory implements Factory<BillViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<FamilyRepository> familiesProvider;

  /**
   * Private, so create is the only way in. No provider is checked for null here, so a null one
   * fails only when get runs.
   */
  private BillViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<MoneyRepository> moneyProvider, Provider<FamilyRepository> familiesProvider) {
    this.handleProvider = handleProvider;
    this.moneyProvider = moneyProvider;
    this.familiesProvider = familiesProvider;
  }

  @Override
  public BillViewModel get() {
    return newInstance(handleProvider.get(), moneyProvider.get(), familiesProvider.get());
  }

  public static BillViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<MoneyRepository> moneyProvider, Provider<FamilyRepository> familiesProvider) {
    return new BillViewModel_Factory(handleProvider, moneyProvider, familiesProvider);
  }

  public static BillViewModel newInstance(SavedStateHandle handle, MoneyRepository money,
      FamilyRepository families) {
    return new BillViewModel(handle, money, families);
  }
}
