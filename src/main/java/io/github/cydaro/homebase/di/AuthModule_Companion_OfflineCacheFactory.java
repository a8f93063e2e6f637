/*
 * Builds an OfflineCache from a Context and a Json. Both are taken from their providers only when
 * get runs and are handed to AuthModule.Companion.offlineCache.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.offline.OfflineCache;

import kotlinx.serialization.json.Json;

/**
 * Each call makes a new cache; the component keeps the first one under its singleton scope.
 */
public final class AuthModule_Companion_OfflineCacheFactory implements Factory<OfflineCache> {
  private final Provider<Context> contextProvider;

  private final Provider<Json> jsonProvider;

  private AuthModule_Companion_OfflineCacheFactory(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    this.contextProvider = contextProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public OfflineCache get() {
    // Reads the Context before the Json, in the order of offlineCache's parameters.
    return offlineCache(contextProvider.get(), jsonProvider.get());
  }

  public static AuthModule_Companion_OfflineCacheFactory create(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    return new AuthModule_Companion_OfflineCacheFactory(contextProvider, jsonProvider);
  }

  /**
   * Static, so a caller that already holds a Context and a Json can build the cache without
   * providers. A null from the module method ends in an exception here rather than a null cache.
   */
  public static OfflineCache offlineCache(Context context, Json json) {
    return Preconditions.checkNotNullFromProvides(AuthModule.Companion.offlineCache(context, json));
  }
}
