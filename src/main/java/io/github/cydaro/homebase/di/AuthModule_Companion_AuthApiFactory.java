/*
 * Supplies AuthApi to the dependency graph by passing a Retrofit from its provider to
 * AuthModule.Companion.authApi. get fetches the Retrofit anew on each call and builds through the
 * static authApi.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.auth.AuthApi;

import retrofit2.Retrofit;

public final class AuthModule_Companion_AuthApiFactory implements Factory<AuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  /**
   * Private, so instances come only from create.
   */
  private AuthModule_Companion_AuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    return authApi(retrofitProvider.get());
  }

  public static AuthModule_Companion_AuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthModule_Companion_AuthApiFactory(retrofitProvider);
  }

  public static AuthApi authApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so no dependant receives
    // a null AuthApi.
    return Preconditions.checkNotNullFromProvides(AuthModule.Companion.authApi(retrofit));
  }
}
