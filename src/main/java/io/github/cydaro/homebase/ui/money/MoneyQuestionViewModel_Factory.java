/*
 * Builds MoneyQuestionViewModel instances for Dagger from providers of a MoneyRepository, a
 * FamilyRepository and a Context. create only stores the three providers; each get pulls one value
 * from every provider and hands them to newInstance, which calls the constructor in the order
 * money, families, app.
 */
package io.github.cydaro.homebase.ui.money;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;

public final class MoneyQuestionViewModel_Factory implements Factory<MoneyQuestionViewModel> {
  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<Context> appProvider;

  private MoneyQuestionViewModel_Factory(Provider<MoneyRepository> moneyProvider,
      Provider<FamilyRepository> familiesProvider, Provider<Context> appProvider) {
    this.moneyProvider = moneyProvider;
    this.familiesProvider = familiesProvider;
    this.appProvider = appProvider;
  }

  @Override
  public MoneyQuestionViewModel get() {
    // Nothing is cached here: each call constructs a new view model, and whether the dependencies
    // are shared instances depends on the providers.
    return newInstance(moneyProvider.get(), familiesProvider.get(), appProvider.get());
  }

  public static MoneyQuestionViewModel_Factory create(Provider<MoneyRepository> moneyProvider,
      Provider<FamilyRepository> familiesProvider, Provider<Context> appProvider) {
    return new MoneyQuestionViewModel_Factory(moneyProvider, familiesProvider, appProvider);
  }

  public static MoneyQuestionViewModel newInstance(MoneyRepository money,
      FamilyRepository families, Context app) {
    return new MoneyQuestionViewModel(money, families, app);
  }
}
