/*
 * Builds BusySync for the graph from three parts: the phone calendar reader, its preferences and
 * the plan API. get() pulls the reader, the preferences and the API from their providers in that
 * order. The static busySync then hands them to the single PlanModule instance and throws if it
 * returns null.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.calendar.BusySync;
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs;
import io.github.cydaro.homebase.data.calendar.PhoneCalendarReader;
import io.github.cydaro.homebase.data.plan.PlanApi;

public final class PlanModule_BusySyncFactory implements Factory<BusySync> {
  private final Provider<PhoneCalendarReader> readerProvider;

  private final Provider<PhoneCalendarPrefs> prefsProvider;

  private final Provider<PlanApi> apiProvider;

  /**
   * The providers are stored unread, so none of the three parts is built until get() runs.
   */
  private PlanModule_BusySyncFactory(Provider<PhoneCalendarReader> readerProvider,
      Provider<PhoneCalendarPrefs> prefsProvider, Provider<PlanApi> apiProvider) {
    this.readerProvider = readerProvider;
    this.prefsProvider = prefsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public BusySync get() {
    return busySync(readerProvider.get(), prefsProvider.get(), apiProvider.get());
  }

  public static PlanModule_BusySyncFactory create(Provider<PhoneCalendarReader> readerProvider,
      Provider<PhoneCalendarPrefs> prefsProvider, Provider<PlanApi> apiProvider) {
    return new PlanModule_BusySyncFactory(readerProvider, prefsProvider, apiProvider);
  }

  public static BusySync busySync(PhoneCalendarReader reader, PhoneCalendarPrefs prefs,
      PlanApi api) {
    return Preconditions.checkNotNullFromProvides(PlanModule.INSTANCE.busySync(reader, prefs, api));
  }
}
