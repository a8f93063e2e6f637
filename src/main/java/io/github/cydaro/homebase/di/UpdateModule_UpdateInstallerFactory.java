/*
 * Supplies the UpdateInstaller that UpdateModule builds from an Android Context, which is read
 * from its provider on each get().
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.update.UpdateInstaller;

public final class UpdateModule_UpdateInstallerFactory implements Factory<UpdateInstaller> {
  private final Provider<Context> contextProvider;

  private UpdateModule_UpdateInstallerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateInstaller get() {
    // No installer is kept here, so repeated calls ask the module each time.
    return updateInstaller(contextProvider.get());
  }

  public static UpdateModule_UpdateInstallerFactory create(Provider<Context> contextProvider) {
    return new UpdateModule_UpdateInstallerFactory(contextProvider);
  }

  public static UpdateInstaller updateInstaller(Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(UpdateModule.INSTANCE.updateInstaller(context));
  }
}
