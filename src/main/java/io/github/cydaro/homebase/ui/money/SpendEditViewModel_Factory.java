/*
 * Builds SpendEditViewModel objects for Dagger. create stores a MoneyRepository provider and a
 * FamilyRepository provider. Every get call draws one value from each and passes them to
 * newInstance, which calls the constructor. Nothing is cached, so each get may return a new view
 * model.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;

public final class SpendEditViewModel_Factory implements Factory<SpendEditViewModel> {
  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private SpendEditViewModel_Factory(Provider<MoneyRepository> moneyProvider,
      Provider<FamilyRepository> familiesProvider) {
    this.moneyProvider = moneyProvider;
    this.familiesProvider = familiesProvider;
  }

  @Override
  public SpendEditViewModel get() {
    return newInstance(moneyProvider.get(), familiesProvider.get());
  }

  public static SpendEditViewModel_Factory create(Provider<MoneyRepository> moneyProvider,
      Provider<FamilyRepository> familiesProvider) {
    return new SpendEditViewModel_Factory(moneyProvider, familiesProvider);
  }

  /**
   * Static, so code already holding both repositories can build the view model without going
   * through providers.
   */
  public static SpendEditViewModel newInstance(MoneyRepository money, FamilyRepository families) {
    return new SpendEditViewModel(money, families);
  }
}
