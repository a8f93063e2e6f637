/*
 * Builds UpdateViewModel instances for Dagger. create stores the four providers, and each get()
 * call asks every provider for a value and passes the results to newInstance in source,
 * downloader, installer, dispatcher order. newInstance then calls the constructor directly.
 */
package io.github.cydaro.homebase.ui.update;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.update.UpdateDownloader;
import io.github.cydaro.homebase.data.update.UpdateInstaller;
import io.github.cydaro.homebase.data.update.UpdateSource;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class UpdateViewModel_Factory implements Factory<UpdateViewModel> {
  // Providers are kept rather than resolved values, so each get() resolves dependencies at call
  // time and their scoping decides whether instances are shared.
  private final Provider<UpdateSource> sourceProvider;

  private final Provider<UpdateDownloader> downloaderProvider;

  private final Provider<UpdateInstaller> installerProvider;

  private final Provider<CoroutineDispatcher> ioProvider;

  private UpdateViewModel_Factory(Provider<UpdateSource> sourceProvider,
      Provider<UpdateDownloader> downloaderProvider, Provider<UpdateInstaller> installerProvider,
      Provider<CoroutineDispatcher> ioProvider) {
    this.sourceProvider = sourceProvider;
    this.downloaderProvider = downloaderProvider;
    this.installerProvider = installerProvider;
    this.ioProvider = ioProvider;
  }

  @Override
  public UpdateViewModel get() {
    // Nothing is cached, so every call returns a new UpdateViewModel.
    return newInstance(sourceProvider.get(), downloaderProvider.get(), installerProvider.get(), ioProvider.get());
  }

  public static UpdateViewModel_Factory create(Provider<UpdateSource> sourceProvider,
      Provider<UpdateDownloader> downloaderProvider, Provider<UpdateInstaller> installerProvider,
      Provider<CoroutineDispatcher> ioProvider) {
    return new UpdateViewModel_Factory(sourceProvider, downloaderProvider, installerProvider, ioProvider);
  }

  // Static, so callers that already hold the dependencies can build the view model without going
  // through providers.
  public static UpdateViewModel newInstance(UpdateSource source, UpdateDownloader downloader,
      UpdateInstaller installer, CoroutineDispatcher io) {
    return new UpdateViewModel(source, downloader, installer, io);
  }
}
