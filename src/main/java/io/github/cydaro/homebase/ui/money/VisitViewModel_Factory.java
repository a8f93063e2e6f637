/*
 * Builds VisitViewModel objects for Dagger from four providers. create stores them. Each get call
 * draws a MoneyRepository, an AreaName, a FamilyRepository and a NoticeReader, then passes them to
 * newInstance, which calls the constructor. Nothing is cached, so repeated get calls can yield
 * separate view models.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;
import io.github.cydaro.homebase.data.notice.NoticeReader;
import io.github.cydaro.homebase.data.places.AreaName;

public final class VisitViewModel_Factory implements Factory<VisitViewModel> {
  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<AreaName> areaProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<NoticeReader> readerProvider;

  private VisitViewModel_Factory(Provider<MoneyRepository> moneyProvider,
      Provider<AreaName> areaProvider, Provider<FamilyRepository> familiesProvider,
      Provider<NoticeReader> readerProvider) {
    this.moneyProvider = moneyProvider;
    this.areaProvider = areaProvider;
    this.familiesProvider = familiesProvider;
    this.readerProvider = readerProvider;
  }

  @Override
  public VisitViewModel get() {
    // Arguments follow the constructor's parameter order. The four types differ, so a mismatch
    // would fail to compile rather than mix up dependencies.
    return newInstance(moneyProvider.get(), areaProvider.get(), familiesProvider.get(), readerProvider.get());
  }

  public static VisitViewModel_Factory create(Provider<MoneyRepository> moneyProvider,
      Provider<AreaName> areaProvider, Provider<FamilyRepository> familiesProvider,
      Provider<NoticeReader> readerProvider) {
    return new VisitViewModel_Factory(moneyProvider, areaProvider, familiesProvider, readerProvider);
  }

  /**
   * Static, so callers holding all four dependencies can skip the providers.
   */
  public static VisitViewModel newInstance(MoneyRepository money, AreaName area,
      FamilyRepository families, NoticeReader reader) {
    return new VisitViewModel(money, area, families, reader);
  }
}
