/*
 * Builds LiveViewModel instances from three providers. create wraps the providers in a factory.
 * Each get call asks the LocationApi, SharingSettings and Context providers once, in that order,
 * and hands the values to newInstance. newInstance calls the constructor directly, so callers that
 * already hold the values can skip the providers.
 */
package io.github.cydaro.homebase.ui.map;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.LocationApi;
import io.github.cydaro.homebase.data.location.SharingSettings;

public final class LiveViewModel_Factory implements Factory<LiveViewModel> {
  private final Provider<LocationApi> apiProvider;

  private final Provider<SharingSettings> settingsProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only from create; the final fields keep the providers fixed.
   */
  private LiveViewModel_Factory(Provider<LocationApi> apiProvider,
      Provider<SharingSettings> settingsProvider, Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LiveViewModel get() {
    return newInstance(apiProvider.get(), settingsProvider.get(), contextProvider.get());
  }

  public static LiveViewModel_Factory create(Provider<LocationApi> apiProvider,
      Provider<SharingSettings> settingsProvider, Provider<Context> contextProvider) {
    return new LiveViewModel_Factory(apiProvider, settingsProvider, contextProvider);
  }

  public static LiveViewModel newInstance(LocationApi api, SharingSettings settings,
      Context context) {
    return new LiveViewModel(api, settings, context);
  }
}
