/*
 * Builds a LocationUploader from four inputs through LocationModule.uploader: the LocationApi, the
 * PendingPointDao held as outbox, SharingSettings and a Context. Each input is taken from its
 * provider only when get runs, so every get builds a new uploader from whatever the providers
 * return then.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.LocationApi;
import io.github.cydaro.homebase.data.location.LocationUploader;
import io.github.cydaro.homebase.data.location.PendingPointDao;
import io.github.cydaro.homebase.data.location.SharingSettings;

public final class LocationModule_UploaderFactory implements Factory<LocationUploader> {
  private final Provider<LocationApi> apiProvider;

  /**
   * Provides the same DAO type that LocationModule_PendingPointsFactory supplies. The name outbox
   * carries through to the uploader parameter.
   */
  private final Provider<PendingPointDao> outboxProvider;

  private final Provider<SharingSettings> settingsProvider;

  private final Provider<Context> contextProvider;

  private LocationModule_UploaderFactory(Provider<LocationApi> apiProvider,
      Provider<PendingPointDao> outboxProvider, Provider<SharingSettings> settingsProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.outboxProvider = outboxProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationUploader get() {
    // The providers are read in the order of uploader's parameters, with the Context last, unlike
    // the other location factories where it comes first.
    return uploader(apiProvider.get(), outboxProvider.get(), settingsProvider.get(), contextProvider.get());
  }

  public static LocationModule_UploaderFactory create(Provider<LocationApi> apiProvider,
      Provider<PendingPointDao> outboxProvider, Provider<SharingSettings> settingsProvider,
      Provider<Context> contextProvider) {
    // The arguments must follow the constructor order api, outbox, settings, context. Swapping two
    // providers of different types fails to compile, but the order is still fixed by the parameter
    // list.
    return new LocationModule_UploaderFactory(apiProvider, outboxProvider, settingsProvider, contextProvider);
  }

  public static LocationUploader uploader(LocationApi api, PendingPointDao outbox,
      SharingSettings settings, Context context) {
    // A null uploader from the module method throws here.
    return Preconditions.checkNotNullFromProvides(LocationModule.INSTANCE.uploader(api, outbox, settings, context));
  }
}
