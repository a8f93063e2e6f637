/*
 * Builds a MoneyRepository through MoneyModule.moneyRepository from four providers: the MoneyApi,
 * the HomebaseDatabase, a Json and the FamilyRepository. It takes the database type from the same
 * kind of provider as the location factories, and the Json type as the Retrofit and cache
 * factories do.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.location.HomebaseDatabase;
import io.github.cydaro.homebase.data.money.MoneyApi;
import io.github.cydaro.homebase.data.money.MoneyRepository;

import kotlinx.serialization.json.Json;

public final class MoneyModule_MoneyRepositoryFactory implements Factory<MoneyRepository> {
  private final Provider<MoneyApi> apiProvider;

  private final Provider<HomebaseDatabase> dbProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private MoneyModule_MoneyRepositoryFactory(Provider<MoneyApi> apiProvider,
      Provider<HomebaseDatabase> dbProvider, Provider<Json> jsonProvider,
      Provider<FamilyRepository> familiesProvider) {
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.jsonProvider = jsonProvider;
    this.familiesProvider = familiesProvider;
  }

  @Override
  public MoneyRepository get() {
    // The four providers are read in the order of moneyRepository's parameters: api, database,
    // Json, then families. Each get builds a new repository from whatever they return at that
    // moment.
    return moneyRepository(apiProvider.get(), dbProvider.get(), jsonProvider.get(), familiesProvider.get());
  }

  public static MoneyModule_MoneyRepositoryFactory create(Provider<MoneyApi> apiProvider,
      Provider<HomebaseDatabase> dbProvider, Provider<Json> jsonProvider,
      Provider<FamilyRepository> familiesProvider) {
    // The arguments must follow the constructor order. Every provider here has a different type,
    // so a swapped pair would not compile.
    return new MoneyModule_MoneyRepositoryFactory(apiProvider, dbProvider, jsonProvider, familiesProvider);
  }

  public static MoneyRepository moneyRepository(MoneyApi api, HomebaseDatabase db, Json json,
      FamilyRepository families) {
    // A null repository from the module method throws, so dependants never receive null.
    return Preconditions.checkNotNullFromProvides(MoneyModule.INSTANCE.moneyRepository(api, db, json, families));
  }
}
