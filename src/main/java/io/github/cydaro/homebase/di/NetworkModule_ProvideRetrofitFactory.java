/*
 * Builds the Retrofit from an OkHttpClient and a Json, both fetched from their providers when get
 * runs, via NetworkModule.provideRetrofit. The API factories in this package each take Retrofit
 * through a provider and turn it into their service interface.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  private NetworkModule_ProvideRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Retrofit get() {
    // The client is fetched before the Json, in the order of provideRetrofit's parameters. This
    // factory does not keep the Retrofit it returns.
    return provideRetrofit(clientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new NetworkModule_ProvideRetrofitFactory(clientProvider, jsonProvider);
  }

  public static Retrofit provideRetrofit(OkHttpClient client, Json json) {
    // A null Retrofit from the module method throws, so no API factory receives null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRetrofit(client, json));
  }
}
