/*
 * Builds a CalendarSettingsViewModel from five dependencies: the family repository, calendar
 * preferences, phone calendar preferences, the phone calendar reader and the busy sync. create()
 * stores a provider for each, get() pulls one value from each, and newInstance hands the five
 * values to the constructor in the same order.
 */
package io.github.cydaro.homebase.ui.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.calendar.BusySync;
import io.github.cydaro.homebase.data.calendar.CalendarPrefs;
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs;
import io.github.cydaro.homebase.data.calendar.PhoneCalendarReader;
import io.github.cydaro.homebase.data.family.FamilyRepository;

public final class CalendarSettingsViewModel_Factory implements Factory<CalendarSettingsViewModel> {
  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<CalendarPrefs> prefsProvider;

  private final Provider<PhoneCalendarPrefs> phonePrefsProvider;

  private final Provider<PhoneCalendarReader> readerProvider;

  private final Provider<BusySync> busySyncProvider;

  /**
   * Private, so instances come only through create(). Each field keeps a provider, so a value is
   * fetched only when get() runs.
   */
  private CalendarSettingsViewModel_Factory(Provider<FamilyRepository> familiesProvider,
      Provider<CalendarPrefs> prefsProvider, Provider<PhoneCalendarPrefs> phonePrefsProvider,
      Provider<PhoneCalendarReader> readerProvider, Provider<BusySync> busySyncProvider) {
    this.familiesProvider = familiesProvider;
    this.prefsProvider = prefsProvider;
    this.phonePrefsProvider = phonePrefsProvider;
    this.readerProvider = readerProvider;
    this.busySyncProvider = busySyncProvider;
  }

  @Override
  public CalendarSettingsViewModel get() {
    // Returns a new view model per call. The providers are asked in this order: families, prefs,
    // phone prefs, reader, busy sync.
    return newInstance(familiesProvider.get(), prefsProvider.get(), phonePrefsProvider.get(), readerProvider.get(), busySyncProvider.get());
  }

  public static CalendarSettingsViewModel_Factory create(
      Provider<FamilyRepository> familiesProvider, Provider<CalendarPrefs> prefsProvider,
      Provider<PhoneCalendarPrefs> phonePrefsProvider, Provider<PhoneCalendarReader> readerProvider,
      Provider<BusySync> busySyncProvider) {
    return new CalendarSettingsViewModel_Factory(familiesProvider, prefsProvider, phonePrefsProvider, readerProvider, busySyncProvider);
  }

  /**
   * The parameters must stay in constructor order. CalendarPrefs and PhoneCalendarPrefs are
   * distinct types, so swapping them would not compile, but any reordering here must match the
   * constructor.
   */
  public static CalendarSettingsViewModel newInstance(FamilyRepository families,
      CalendarPrefs prefs, PhoneCalendarPrefs phonePrefs, PhoneCalendarReader reader,
      BusySync busySync) {
    return new CalendarSettingsViewModel(families, prefs, phonePrefs, reader, busySync);
  }
}
