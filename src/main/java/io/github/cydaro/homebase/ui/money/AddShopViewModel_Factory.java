/*
 * Builds AddShopViewModel instances from a MoneyRepository provider and a FreshFix provider.
 * create stores both providers. get asks each for a value, money first, and hands them to
 * newInstance, which invokes the constructor directly.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.money.MoneyRepository;
import io.github.cydaro.homebase.data.places.FreshFix;

public final class AddShopViewModel_Factory implements Factory<AddShopViewModel> {
  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<FreshFix> freshFixProvider;

  /**
   * Only create calls this constructor; the final fields fix both providers for the factory's
   * lifetime.
   */
  private AddShopViewModel_Factory(Provider<MoneyRepository> moneyProvider,
      Provider<FreshFix> freshFixProvider) {
    this.moneyProvider = moneyProvider;
    this.freshFixProvider = freshFixProvider;
  }

  @Override
  public AddShopViewModel get() {
    return newInstance(moneyProvider.get(), freshFixProvider.get());
  }

  public static AddShopViewModel_Factory create(Provider<MoneyRepository> moneyProvider,
      Provider<FreshFix> freshFixProvider) {
    return new AddShopViewModel_Factory(moneyProvider, freshFixProvider);
  }

  public static AddShopViewModel newInstance(MoneyRepository money, FreshFix freshFix) {
    return new AddShopViewModel(money, freshFix);
  }
}
