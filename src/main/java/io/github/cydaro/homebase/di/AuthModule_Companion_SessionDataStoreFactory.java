/*
 * Opens the preferences DataStore used for the session by passing a Context from its provider to
 * AuthModule.Companion.sessionDataStore.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each call opens a new DataStore on the "session" file, so only the component's scoped provider
 * may call it.
 */
public final class AuthModule_Companion_SessionDataStoreFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> contextProvider;

  private AuthModule_Companion_SessionDataStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    // Nothing is cached here: the Context is fetched and the module method is called on every get.
    return sessionDataStore(contextProvider.get());
  }

  public static AuthModule_Companion_SessionDataStoreFactory create(
      Provider<Context> contextProvider) {
    return new AuthModule_Companion_SessionDataStoreFactory(contextProvider);
  }

  /**
   * A null return from the module method throws here, so dependants never receive a null
   * DataStore.
   */
  public static DataStore<Preferences> sessionDataStore(Context context) {
    return Preconditions.checkNotNullFromProvides(AuthModule.Companion.sessionDataStore(context));
  }
}
