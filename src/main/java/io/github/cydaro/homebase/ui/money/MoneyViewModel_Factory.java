/*
 * Builds MoneyViewModel instances for Dagger from providers of a MoneyRepository, a
 * FamilyRepository and a NoticeReader. create only keeps the providers; each get resolves all
 * three and passes them to newInstance, which calls the constructor in the order money, families,
 * reader.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;
import io.github.cydaro.homebase.data.notice.NoticeReader;

public final class MoneyViewModel_Factory implements Factory<MoneyViewModel> {
  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<NoticeReader> readerProvider;

  private MoneyViewModel_Factory(Provider<MoneyRepository> moneyProvider,
      Provider<FamilyRepository> familiesProvider, Provider<NoticeReader> readerProvider) {
    this.moneyProvider = moneyProvider;
    this.familiesProvider = familiesProvider;
    this.readerProvider = readerProvider;
  }

  @Override
  public MoneyViewModel get() {
    // Every call constructs a new view model; whether the repositories and reader are shared
    // instances is decided by the providers, not here.
    return newInstance(moneyProvider.get(), familiesProvider.get(), readerProvider.get());
  }

  public static MoneyViewModel_Factory create(Provider<MoneyRepository> moneyProvider,
      Provider<FamilyRepository> familiesProvider, Provider<NoticeReader> readerProvider) {
    return new MoneyViewModel_Factory(moneyProvider, familiesProvider, readerProvider);
  }

  public static MoneyViewModel newInstance(MoneyRepository money, FamilyRepository families,
      NoticeReader reader) {
    return new MoneyViewModel(money, families, reader);
  }
}
