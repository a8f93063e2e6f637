/*
 * Turns the shared Retrofit instance into the PlanApi through PlanModule, reading Retrofit from
 * its provider on each get().
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.plan.PlanApi;

import retrofit2.Retrofit;

public final class PlanModule_PlanApiFactory implements Factory<PlanApi> {
  private final Provider<Retrofit> retrofitProvider;

  private PlanModule_PlanApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlanApi get() {
    return planApi(retrofitProvider.get());
  }

  /**
   * create() is the only way to obtain this factory, since the constructor is private.
   */
  public static PlanModule_PlanApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new PlanModule_PlanApiFactory(retrofitProvider);
  }

  public static PlanApi planApi(Retrofit retrofit) {
    // A null PlanApi from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(PlanModule.INSTANCE.planApi(retrofit));
  }
}
