/*
 * Supplies FamilyApi by passing a Retrofit from its provider to FamilyModule.familyApi. The
 * Retrofit is fetched again each time get runs.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyApi;

import retrofit2.Retrofit;

public final class FamilyModule_FamilyApiFactory implements Factory<FamilyApi> {
  private final Provider<Retrofit> retrofitProvider;

  private FamilyModule_FamilyApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FamilyApi get() {
    // Reads the provider on each get, so this factory keeps no FamilyApi of its own.
    return familyApi(retrofitProvider.get());
  }

  public static FamilyModule_FamilyApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new FamilyModule_FamilyApiFactory(retrofitProvider);
  }

  public static FamilyApi familyApi(Retrofit retrofit) {
    // A null from the module method throws, so dependants never see a null FamilyApi.
    return Preconditions.checkNotNullFromProvides(FamilyModule.INSTANCE.familyApi(retrofit));
  }
}
