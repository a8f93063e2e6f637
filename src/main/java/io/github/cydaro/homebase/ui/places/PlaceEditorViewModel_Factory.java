/*
 * Builds PlaceEditorViewModel objects for Dagger from four providers, one of which supplies the
 * SavedStateHandle. create only stores the providers and calls none of them. Each get call pulls
 * one value from every provider, in constructor order, and hands them to newInstance, which calls
 * the constructor directly.
 */
package io.github.cydaro.homebase.ui.places;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.places.FreshFix;
import io.github.cydaro.homebase.data.places.PlaceSearch;
import io.github.cydaro.homebase.data.places.PlacesRepository;

public final class PlaceEditorViewModel_Factory implements Factory<PlaceEditorViewModel> {
  private final Provider<PlacesRepository> placesProvider;

  /**
   * This provider is resolved on each get call, so each new view model receives whatever handle
   * the provider yields at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<PlaceSearch> finderProvider;

  private final Provider<FreshFix> fixProvider;

  /**
   * The constructor is private, so create is the entry point; it stores the providers and resolves
   * nothing.
   */
  private PlaceEditorViewModel_Factory(Provider<PlacesRepository> placesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<PlaceSearch> finderProvider,
      Provider<FreshFix> fixProvider) {
    this.placesProvider = placesProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.finderProvider = finderProvider;
    this.fixProvider = fixProvider;
  }

  @Override
  public PlaceEditorViewModel get() {
    return newInstance(placesProvider.get(), savedStateHandleProvider.get(), finderProvider.get(), fixProvider.get());
  }

  public static PlaceEditorViewModel_Factory create(Provider<PlacesRepository> placesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<PlaceSearch> finderProvider,
      Provider<FreshFix> fixProvider) {
    return new PlaceEditorViewModel_Factory(placesProvider, savedStateHandleProvider, finderProvider, fixProvider);
  }

  public static PlaceEditorViewModel newInstance(PlacesRepository places,
      SavedStateHandle savedStateHandle, PlaceSearch finder, FreshFix fix) {
    return new PlaceEditorViewModel(places, savedStateHandle, finder, fix);
  }
}
