/*
 * Supplies EventEditorViewModel objects from nine dependency providers covering events, families,
 * places, lists, preparation memory, place search, the phone calendar reader and prefs, and notice
 * reading. create stores the providers; each get resolves all nine in that order and hands them to
 * newInstance, which calls the constructor directly. Nothing is cached between calls, so two view
 * models share a dependency only if its provider hands out the same object.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs;
import io.github.cydaro.homebase.data.calendar.PhoneCalendarReader;
import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.notice.NoticeReader;
import io.github.cydaro.homebase.data.places.PlaceSearch;
import io.github.cydaro.homebase.data.places.PlacesRepository;
import io.github.cydaro.homebase.data.plan.EventRepository;
import io.github.cydaro.homebase.data.plan.ListRepository;
import io.github.cydaro.homebase.data.plan.PrepareMemory;

/**
 * Disables unchecked, raw-type and Kotlin internal-visibility warnings here.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EventEditorViewModel_Factory implements Factory<EventEditorViewModel> {
  private final Provider<EventRepository> eventsProvider;

  private final Provider<FamilyRepository> familiesProvider;

  // placesProvider feeds the PlacesRepository argument, and searchProvider feeds the separate
  // PlaceSearch one, even though both types come from the places data package.
  private final Provider<PlacesRepository> placesProvider;

  private final Provider<ListRepository> listRepoProvider;

  private final Provider<PrepareMemory> memoryProvider;

  private final Provider<PlaceSearch> searchProvider;

  // phoneReaderProvider and phonePrefsProvider supply the two phone calendar dependencies, which
  // are passed seventh and eighth.
  private final Provider<PhoneCalendarReader> phoneReaderProvider;

  private final Provider<PhoneCalendarPrefs> phonePrefsProvider;

  private final Provider<NoticeReader> noticeReaderProvider;

  // Private; construction goes through create with the same nine providers in the same order.
  private EventEditorViewModel_Factory(Provider<EventRepository> eventsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<PlacesRepository> placesProvider,
      Provider<ListRepository> listRepoProvider, Provider<PrepareMemory> memoryProvider,
      Provider<PlaceSearch> searchProvider, Provider<PhoneCalendarReader> phoneReaderProvider,
      Provider<PhoneCalendarPrefs> phonePrefsProvider, Provider<NoticeReader> noticeReaderProvider) {
    this.eventsProvider = eventsProvider;
    this.familiesProvider = familiesProvider;
    this.placesProvider = placesProvider;
    this.listRepoProvider = listRepoProvider;
    this.memoryProvider = memoryProvider;
    this.searchProvider = searchProvider;
    this.phoneReaderProvider = phoneReaderProvider;
    this.phonePrefsProvider = phonePrefsProvider;
    this.noticeReaderProvider = noticeReaderProvider;
  }

  @Override
  public EventEditorViewModel get() {
    return newInstance(eventsProvider.get(), familiesProvider.get(), placesProvider.get(), listRepoProvider.get(), memoryProvider.get(), searchProvider.get(), phoneReaderProvider.get(), phonePrefsProvider.get(), noticeReaderProvider.get());
  }

  public static EventEditorViewModel_Factory create(Provider<EventRepository> eventsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<PlacesRepository> placesProvider,
      Provider<ListRepository> listRepoProvider, Provider<PrepareMemory> memoryProvider,
      Provider<PlaceSearch> searchProvider, Provider<PhoneCalendarReader> phoneReaderProvider,
      Provider<PhoneCalendarPrefs> phonePrefsProvider, Provider<NoticeReader> noticeReaderProvider) {
    return new EventEditorViewModel_Factory(eventsProvider, familiesProvider, placesProvider, listRepoProvider, memoryProvider, searchProvider, phoneReaderProvider, phonePrefsProvider, noticeReaderProvider);
  }

  // Argument order mirrors EventEditorViewModel's constructor. get and create use the same order,
  // so a change must be made in all three.
  public static EventEditorViewModel newInstance(EventRepository events, FamilyRepository families,
      PlacesRepository places, ListRepository listRepo, PrepareMemory memory, PlaceSearch search,
      PhoneCalendarReader phoneReader, PhoneCalendarPrefs phonePrefs, NoticeReader noticeReader) {
    return new EventEditorViewModel(events, families, places, listRepo, memory, search, phoneReader, phonePrefs, noticeReader);
  }
}
