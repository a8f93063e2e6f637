/*
 * Creates the OkHttpClient from an AuthInterceptor supplied by its provider, through
 * NetworkModule.provideOkHttpClient. The Retrofit factory then receives this client through its
 * own provider.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.auth.AuthInterceptor;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AuthInterceptor> authProvider;

  private NetworkModule_ProvideOkHttpClientFactory(Provider<AuthInterceptor> authProvider) {
    this.authProvider = authProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is fetched and provideOkHttpClient is called on every get. Nothing is held
    // between calls.
    return provideOkHttpClient(authProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<AuthInterceptor> authProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(authProvider);
  }

  public static OkHttpClient provideOkHttpClient(AuthInterceptor auth) {
    // A null client from the module method throws.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(auth));
  }
}
