/*
 * Supplies the UpdateSource that UpdateModule builds from the shared Retrofit instance and an
 * Android Context. On each call, get() reads Retrofit first and then the Context from their
 * providers, and passes both to updateSource.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.update.UpdateSource;

import retrofit2.Retrofit;

public final class UpdateModule_UpdateSourceFactory implements Factory<UpdateSource> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Context> contextProvider;

  /**
   * Only the providers are kept, so neither value is resolved at construction.
   */
  private UpdateModule_UpdateSourceFactory(Provider<Retrofit> retrofitProvider,
      Provider<Context> contextProvider) {
    this.retrofitProvider = retrofitProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateSource get() {
    return updateSource(retrofitProvider.get(), contextProvider.get());
  }

  public static UpdateModule_UpdateSourceFactory create(Provider<Retrofit> retrofitProvider,
      Provider<Context> contextProvider) {
    return new UpdateModule_UpdateSourceFactory(retrofitProvider, contextProvider);
  }

  public static UpdateSource updateSource(Retrofit retrofit, Context context) {
    // A null UpdateSource from the module throws NullPointerException rather than reaching a
    // caller.
    return Preconditions.checkNotNullFromProvides(UpdateModule.INSTANCE.updateSource(retrofit, context));
  }
}
