/*
 * Builds ShopsViewModel objects for Dagger. create stores the two providers. Every get call draws
 * a MoneyRepository and a FreshFix from them and hands both to newInstance, which runs the
 * constructor. Nothing is cached here, so any sharing of dependencies comes from the providers
 * themselves.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.money.MoneyRepository;
import io.github.cydaro.homebase.data.places.FreshFix;

public final class ShopsViewModel_Factory implements Factory<ShopsViewModel> {
  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<FreshFix> freshFixProvider;

  /**
   * Private, so create is the only way to obtain a factory.
   */
  private ShopsViewModel_Factory(Provider<MoneyRepository> moneyProvider,
      Provider<FreshFix> freshFixProvider) {
    this.moneyProvider = moneyProvider;
    this.freshFixProvider = freshFixProvider;
  }

  @Override
  public ShopsViewModel get() {
    return newInstance(moneyProvider.get(), freshFixProvider.get());
  }

  public static ShopsViewModel_Factory create(Provider<MoneyRepository> moneyProvider,
      Provider<FreshFix> freshFixProvider) {
    return new ShopsViewModel_Factory(moneyProvider, freshFixProvider);
  }

  /**
   * Static, so code already holding both dependencies can build the view model without providers.
   */
  public static ShopsViewModel newInstance(MoneyRepository money, FreshFix freshFix) {
    return new ShopsViewModel(money, freshFix);
  }
}
