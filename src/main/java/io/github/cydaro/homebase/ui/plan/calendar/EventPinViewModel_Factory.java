/*
 * Supplies EventPinViewModel objects from two providers, a PlaceSearch and a FreshFix. get
 * resolves them in that order, and newInstance passes them to the constructor.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.places.FreshFix;
import io.github.cydaro.homebase.data.places.PlaceSearch;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EventPinViewModel_Factory implements Factory<EventPinViewModel> {
  private final Provider<PlaceSearch> searchProvider;

  private final Provider<FreshFix> fixProvider;

  // Private, so instances come only from create.
  private EventPinViewModel_Factory(Provider<PlaceSearch> searchProvider,
      Provider<FreshFix> fixProvider) {
    this.searchProvider = searchProvider;
    this.fixProvider = fixProvider;
  }

  @Override
  public EventPinViewModel get() {
    return newInstance(searchProvider.get(), fixProvider.get());
  }

  public static EventPinViewModel_Factory create(Provider<PlaceSearch> searchProvider,
      Provider<FreshFix> fixProvider) {
    return new EventPinViewModel_Factory(searchProvider, fixProvider);
  }

  public static EventPinViewModel newInstance(PlaceSearch search, FreshFix fix) {
    return new EventPinViewModel(search, fix);
  }
}
