/*
 * Supplies ListViewModel objects to Dagger from five dependency providers. create stores the
 * providers, get pulls one value from each in constructor order (lists, families, outbox, network,
 * places) and passes them to newInstance, which calls the ListViewModel constructor. Code that
 * already holds the dependencies can call newInstance directly and skip the providers.
 */
package io.github.cydaro.homebase.ui.plan;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.net.NetworkStatus;
import io.github.cydaro.homebase.data.places.PlacesRepository;
import io.github.cydaro.homebase.data.plan.ListOutbox;
import io.github.cydaro.homebase.data.plan.ListRepository;

/**
 * Silences unchecked, raw-type and Kotlin internal-visibility warnings for the whole class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ListViewModel_Factory implements Factory<ListViewModel> {
  private final Provider<ListRepository> listsProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<ListOutbox> outboxProvider;

  private final Provider<NetworkStatus> networkProvider;

  private final Provider<PlacesRepository> placesRepoProvider;

  // Private, so the only way to obtain a factory is create.
  private ListViewModel_Factory(Provider<ListRepository> listsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<ListOutbox> outboxProvider,
      Provider<NetworkStatus> networkProvider, Provider<PlacesRepository> placesRepoProvider) {
    this.listsProvider = listsProvider;
    this.familiesProvider = familiesProvider;
    this.outboxProvider = outboxProvider;
    this.networkProvider = networkProvider;
    this.placesRepoProvider = placesRepoProvider;
  }

  @Override
  public ListViewModel get() {
    return newInstance(listsProvider.get(), familiesProvider.get(), outboxProvider.get(), networkProvider.get(), placesRepoProvider.get());
  }

  public static ListViewModel_Factory create(Provider<ListRepository> listsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<ListOutbox> outboxProvider,
      Provider<NetworkStatus> networkProvider, Provider<PlacesRepository> placesRepoProvider) {
    return new ListViewModel_Factory(listsProvider, familiesProvider, outboxProvider, networkProvider, placesRepoProvider);
  }

  public static ListViewModel newInstance(ListRepository lists, FamilyRepository families,
      ListOutbox outbox, NetworkStatus network, PlacesRepository placesRepo) {
    return new ListViewModel(lists, families, outbox, network, placesRepo);
  }
}
