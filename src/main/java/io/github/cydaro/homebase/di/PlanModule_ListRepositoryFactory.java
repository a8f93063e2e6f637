/*
 * Supplies the ListRepository that PlanModule builds from four parts: the plan API, the
 * HomebaseDatabase, a kotlinx Json instance and the FamilyRepository. On every call, get() asks
 * each provider for its value in that order and hands all four to listRepository. A null
 * repository from the module ends in a NullPointerException rather than reaching a caller.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.location.HomebaseDatabase;
import io.github.cydaro.homebase.data.plan.ListRepository;
import io.github.cydaro.homebase.data.plan.PlanApi;

import kotlinx.serialization.json.Json;

public final class PlanModule_ListRepositoryFactory implements Factory<ListRepository> {
  private final Provider<PlanApi> apiProvider;

  private final Provider<HomebaseDatabase> dbProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<FamilyRepository> familiesProvider;

  /**
   * Only the providers are kept, so the family repository and the database are not touched until
   * get() runs.
   */
  private PlanModule_ListRepositoryFactory(Provider<PlanApi> apiProvider,
      Provider<HomebaseDatabase> dbProvider, Provider<Json> jsonProvider,
      Provider<FamilyRepository> familiesProvider) {
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.jsonProvider = jsonProvider;
    this.familiesProvider = familiesProvider;
  }

  @Override
  public ListRepository get() {
    return listRepository(apiProvider.get(), dbProvider.get(), jsonProvider.get(), familiesProvider.get());
  }

  public static PlanModule_ListRepositoryFactory create(Provider<PlanApi> apiProvider,
      Provider<HomebaseDatabase> dbProvider, Provider<Json> jsonProvider,
      Provider<FamilyRepository> familiesProvider) {
    return new PlanModule_ListRepositoryFactory(apiProvider, dbProvider, jsonProvider, familiesProvider);
  }

  public static ListRepository listRepository(PlanApi api, HomebaseDatabase db, Json json,
      FamilyRepository families) {
    return Preconditions.checkNotNullFromProvides(PlanModule.INSTANCE.listRepository(api, db, json, families));
  }
}
