/*
 * Supplies CalendarViewModel objects from seven dependency providers: events, families, network
 * status, calendar prefs, the phone calendar reader, phone calendar prefs and money. create stores
 * the providers, get pulls one value from each in that order, and newInstance forwards them by
 * position to the constructor. Every dependency is resolved on each get call, so the factory keeps
 * no state beyond the providers.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.calendar.CalendarPrefs;
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs;
import io.github.cydaro.homebase.data.calendar.PhoneCalendarReader;
import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;
import io.github.cydaro.homebase.data.net.NetworkStatus;
import io.github.cydaro.homebase.data.plan.EventRepository;

/**
 * Turns off unchecked, raw-type and Kotlin internal-visibility warnings in this class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CalendarViewModel_Factory implements Factory<CalendarViewModel> {
  private final Provider<EventRepository> eventsProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<NetworkStatus> networkProvider;

  private final Provider<CalendarPrefs> prefsProvider;

  private final Provider<PhoneCalendarReader> phoneReaderProvider;

  private final Provider<PhoneCalendarPrefs> phonePrefsProvider;

  private final Provider<MoneyRepository> moneyProvider;

  // Private; callers go through create, which keeps the parameter order aligned with newInstance.
  private CalendarViewModel_Factory(Provider<EventRepository> eventsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<NetworkStatus> networkProvider,
      Provider<CalendarPrefs> prefsProvider, Provider<PhoneCalendarReader> phoneReaderProvider,
      Provider<PhoneCalendarPrefs> phonePrefsProvider, Provider<MoneyRepository> moneyProvider) {
    this.eventsProvider = eventsProvider;
    this.familiesProvider = familiesProvider;
    this.networkProvider = networkProvider;
    this.prefsProvider = prefsProvider;
    this.phoneReaderProvider = phoneReaderProvider;
    this.phonePrefsProvider = phonePrefsProvider;
    this.moneyProvider = moneyProvider;
  }

  @Override
  public CalendarViewModel get() {
    return newInstance(eventsProvider.get(), familiesProvider.get(), networkProvider.get(), prefsProvider.get(), phoneReaderProvider.get(), phonePrefsProvider.get(), moneyProvider.get());
  }

  public static CalendarViewModel_Factory create(Provider<EventRepository> eventsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<NetworkStatus> networkProvider,
      Provider<CalendarPrefs> prefsProvider, Provider<PhoneCalendarReader> phoneReaderProvider,
      Provider<PhoneCalendarPrefs> phonePrefsProvider, Provider<MoneyRepository> moneyProvider) {
    return new CalendarViewModel_Factory(eventsProvider, familiesProvider, networkProvider, prefsProvider, phoneReaderProvider, phonePrefsProvider, moneyProvider);
  }

  // Parameters pass straight to the CalendarViewModel constructor in the same order, so reordering
  // either side means updating get as well.
  public static CalendarViewModel newInstance(EventRepository events, FamilyRepository families,
      NetworkStatus network, CalendarPrefs prefs, PhoneCalendarReader phoneReader,
      PhoneCalendarPrefs phonePrefs, MoneyRepository money) {
    return new CalendarViewModel(events, families, network, prefs, phoneReader, phonePrefs, money);
  }
}
