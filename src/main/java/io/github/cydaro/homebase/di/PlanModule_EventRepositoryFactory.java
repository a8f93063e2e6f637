/*
 * Supplies the EventRepository that PlanModule builds from the plan API, the HomebaseDatabase and
 * a kotlinx Json instance. get() resolves the three providers in parameter order each time. It
 * passes the results to eventRepository, which delegates to the module and rejects null.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.HomebaseDatabase;
import io.github.cydaro.homebase.data.plan.EventRepository;
import io.github.cydaro.homebase.data.plan.PlanApi;

import kotlinx.serialization.json.Json;

public final class PlanModule_EventRepositoryFactory implements Factory<EventRepository> {
  private final Provider<PlanApi> apiProvider;

  private final Provider<HomebaseDatabase> dbProvider;

  private final Provider<Json> jsonProvider;

  private PlanModule_EventRepositoryFactory(Provider<PlanApi> apiProvider,
      Provider<HomebaseDatabase> dbProvider, Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public EventRepository get() {
    return eventRepository(apiProvider.get(), dbProvider.get(), jsonProvider.get());
  }

  public static PlanModule_EventRepositoryFactory create(Provider<PlanApi> apiProvider,
      Provider<HomebaseDatabase> dbProvider, Provider<Json> jsonProvider) {
    return new PlanModule_EventRepositoryFactory(apiProvider, dbProvider, jsonProvider);
  }

  /**
   * Callers that already hold the API, the database and the Json instance can call this directly
   * and skip the providers.
   */
  public static EventRepository eventRepository(PlanApi api, HomebaseDatabase db, Json json) {
    return Preconditions.checkNotNullFromProvides(PlanModule.INSTANCE.eventRepository(api, db, json));
  }
}
