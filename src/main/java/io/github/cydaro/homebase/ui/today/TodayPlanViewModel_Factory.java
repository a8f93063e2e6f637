/*
 * Produces TodayPlanViewModel objects for the injector. create stores five providers matching the
 * constructor's parameters. Each get() resolves all of them and forwards the values to
 * newInstance, which calls the constructor. Because the constructor is private, create is the only
 * way to obtain a factory.
 */
package io.github.cydaro.homebase.ui.today;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;
import io.github.cydaro.homebase.data.plan.EventRepository;
import io.github.cydaro.homebase.data.plan.ListOutbox;
import io.github.cydaro.homebase.data.plan.ListRepository;

public final class TodayPlanViewModel_Factory implements Factory<TodayPlanViewModel> {
  private final Provider<ListRepository> listsProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<ListOutbox> outboxProvider;

  private final Provider<EventRepository> calendarProvider;

  private final Provider<MoneyRepository> moneyRepoProvider;

  /**
   * Only saves the providers, so no dependency is resolved and no provider error can occur until
   * get().
   */
  private TodayPlanViewModel_Factory(Provider<ListRepository> listsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<ListOutbox> outboxProvider,
      Provider<EventRepository> calendarProvider, Provider<MoneyRepository> moneyRepoProvider) {
    this.listsProvider = listsProvider;
    this.familiesProvider = familiesProvider;
    this.outboxProvider = outboxProvider;
    this.calendarProvider = calendarProvider;
    this.moneyRepoProvider = moneyRepoProvider;
  }

  @Override
  public TodayPlanViewModel get() {
    // Arguments go in constructor order: lists, families, outbox, calendar, money repository. A
    // new view model is made on every call, while sharing of its inputs depends on each provider.
    return newInstance(listsProvider.get(), familiesProvider.get(), outboxProvider.get(), calendarProvider.get(), moneyRepoProvider.get());
  }

  public static TodayPlanViewModel_Factory create(Provider<ListRepository> listsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<ListOutbox> outboxProvider,
      Provider<EventRepository> calendarProvider, Provider<MoneyRepository> moneyRepoProvider) {
    return new TodayPlanViewModel_Factory(listsProvider, familiesProvider, outboxProvider, calendarProvider, moneyRepoProvider);
  }

  /**
   * Builds the view model straight from resolved objects, with no provider involved.
   */
  public static TodayPlanViewModel newInstance(ListRepository lists, FamilyRepository families,
      ListOutbox outbox, EventRepository calendar, MoneyRepository moneyRepo) {
    return new TodayPlanViewModel(lists, families, outbox, calendar, moneyRepo);
  }
}
