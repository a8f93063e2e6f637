/*
 * Builds the SosRepository for the graph from four parts: the SOS API, the PendingSosDao held as
 * the outbox, the SharingSettings and an Android Context. On every call, get() asks the providers
 * in that order and hands the four values to sosRepository, which delegates to the single
 * SosModule instance. A null from the module ends in a NullPointerException rather than a null
 * repository.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.SharingSettings;
import io.github.cydaro.homebase.data.sos.PendingSosDao;
import io.github.cydaro.homebase.data.sos.SosApi;
import io.github.cydaro.homebase.data.sos.SosRepository;

public final class SosModule_SosRepositoryFactory implements Factory<SosRepository> {
  private final Provider<SosApi> apiProvider;

  private final Provider<PendingSosDao> outboxProvider;

  private final Provider<SharingSettings> settingsProvider;

  private final Provider<Context> contextProvider;

  /**
   * Only providers are stored, so the DAO, the settings and the Context are not resolved until
   * get() runs.
   */
  private SosModule_SosRepositoryFactory(Provider<SosApi> apiProvider,
      Provider<PendingSosDao> outboxProvider, Provider<SharingSettings> settingsProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.outboxProvider = outboxProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SosRepository get() {
    return sosRepository(apiProvider.get(), outboxProvider.get(), settingsProvider.get(), contextProvider.get());
  }

  public static SosModule_SosRepositoryFactory create(Provider<SosApi> apiProvider,
      Provider<PendingSosDao> outboxProvider, Provider<SharingSettings> settingsProvider,
      Provider<Context> contextProvider) {
    return new SosModule_SosRepositoryFactory(apiProvider, outboxProvider, settingsProvider, contextProvider);
  }

  public static SosRepository sosRepository(SosApi api, PendingSosDao outbox,
      SharingSettings settings, Context context) {
    return Preconditions.checkNotNullFromProvides(SosModule.INSTANCE.sosRepository(api, outbox, settings, context));
  }
}
