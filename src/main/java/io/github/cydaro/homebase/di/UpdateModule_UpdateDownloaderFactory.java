/*
 * Supplies the UpdateDownloader that UpdateModule builds from an Android Context; the Context
 * comes from its provider on each get().
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.update.UpdateDownloader;

public final class UpdateModule_UpdateDownloaderFactory implements Factory<UpdateDownloader> {
  private final Provider<Context> contextProvider;

  private UpdateModule_UpdateDownloaderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateDownloader get() {
    // Nothing is cached in this factory, so each call builds through the module again.
    return updateDownloader(contextProvider.get());
  }

  public static UpdateModule_UpdateDownloaderFactory create(Provider<Context> contextProvider) {
    return new UpdateModule_UpdateDownloaderFactory(contextProvider);
  }

  public static UpdateDownloader updateDownloader(Context context) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(UpdateModule.INSTANCE.updateDownloader(context));
  }
}
