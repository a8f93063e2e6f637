/*
 * Creates SharingSettings from a Context supplied by its provider, through
 * LocationModule.sharingSettings. Both the uploader and sharing controller factories take it
 * through their own providers.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.SharingSettings;

/**
 * Each call opens a new DataStore on the "sharing" file, so only the component's scoped provider
 * may call it.
 */
public final class LocationModule_SharingSettingsFactory implements Factory<SharingSettings> {
  private final Provider<Context> contextProvider;

  private LocationModule_SharingSettingsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharingSettings get() {
    // The Context is fetched and the module method runs on each get. No SharingSettings is kept
    // here.
    return sharingSettings(contextProvider.get());
  }

  public static LocationModule_SharingSettingsFactory create(Provider<Context> contextProvider) {
    return new LocationModule_SharingSettingsFactory(contextProvider);
  }

  public static SharingSettings sharingSettings(Context context) {
    // A null from the module method throws, so dependants never get null settings.
    return Preconditions.checkNotNullFromProvides(LocationModule.INSTANCE.sharingSettings(context));
  }
}
