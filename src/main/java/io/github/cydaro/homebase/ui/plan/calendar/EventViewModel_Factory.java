/*
 * Builds an EventViewModel from the event, family and places repositories, which arrive as
 * providers. create() stores the three providers, get() pulls one value from each in that order,
 * and newInstance hands them to the constructor.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.places.PlacesRepository;
import io.github.cydaro.homebase.data.plan.EventRepository;

public final class EventViewModel_Factory implements Factory<EventViewModel> {
  private final Provider<EventRepository> eventsProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<PlacesRepository> placesProvider;

  /**
   * Private, so instances come only through create(). The providers themselves are kept, not their
   * values.
   */
  private EventViewModel_Factory(Provider<EventRepository> eventsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<PlacesRepository> placesProvider) {
    this.eventsProvider = eventsProvider;
    this.familiesProvider = familiesProvider;
    this.placesProvider = placesProvider;
  }

  @Override
  public EventViewModel get() {
    // Returns a new EventViewModel on every call. Whether each repository is fresh or shared is up
    // to its provider.
    return newInstance(eventsProvider.get(), familiesProvider.get(), placesProvider.get());
  }

  public static EventViewModel_Factory create(Provider<EventRepository> eventsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<PlacesRepository> placesProvider) {
    return new EventViewModel_Factory(eventsProvider, familiesProvider, placesProvider);
  }

  public static EventViewModel newInstance(EventRepository events, FamilyRepository families,
      PlacesRepository places) {
    return new EventViewModel(events, families, places);
  }
}
