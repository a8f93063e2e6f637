/*
 * Builds PasteListViewModel instances for Dagger from providers of a MoneyRepository and a
 * FamilyRepository. create stores both providers, and each get resolves them and passes the values
 * to newInstance, which calls the constructor with money first and families second.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;

public final class PasteListViewModel_Factory implements Factory<PasteListViewModel> {
  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private PasteListViewModel_Factory(Provider<MoneyRepository> moneyProvider,
      Provider<FamilyRepository> familiesProvider) {
    this.moneyProvider = moneyProvider;
    this.familiesProvider = familiesProvider;
  }

  @Override
  public PasteListViewModel get() {
    // A fresh view model is built on every call; any sharing of the repositories comes from the
    // providers.
    return newInstance(moneyProvider.get(), familiesProvider.get());
  }

  public static PasteListViewModel_Factory create(Provider<MoneyRepository> moneyProvider,
      Provider<FamilyRepository> familiesProvider) {
    return new PasteListViewModel_Factory(moneyProvider, familiesProvider);
  }

  public static PasteListViewModel newInstance(MoneyRepository money, FamilyRepository families) {
    return new PasteListViewModel(money, families);
  }
}
