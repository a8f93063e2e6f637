/*
 * Supplies MoneyApi by passing a Retrofit from its provider to MoneyModule.moneyApi. The money
 * repository factory then takes this API through its provider.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.money.MoneyApi;

import retrofit2.Retrofit;

public final class MoneyModule_MoneyApiFactory implements Factory<MoneyApi> {
  private final Provider<Retrofit> retrofitProvider;

  private MoneyModule_MoneyApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MoneyApi get() {
    // Retrofit is fetched anew on every get, and no MoneyApi is kept.
    return moneyApi(retrofitProvider.get());
  }

  public static MoneyModule_MoneyApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new MoneyModule_MoneyApiFactory(retrofitProvider);
  }

  public static MoneyApi moneyApi(Retrofit retrofit) {
    // Throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(MoneyModule.INSTANCE.moneyApi(retrofit));
  }
}
