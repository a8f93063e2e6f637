/*
 * Supplies the PermissionStatusSource that PlacesModule builds from an Android Context; get()
 * reads the Context provider each time and routes through permissionStatus.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.ui.onboarding.PermissionStatusSource;

public final class PlacesModule_PermissionStatusFactory implements Factory<PermissionStatusSource> {
  private final Provider<Context> contextProvider;

  private PlacesModule_PermissionStatusFactory(Provider<Context> contextProvider) {
    // The provider is stored, not its value, so the Context is resolved only when get() runs.
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionStatusSource get() {
    // Nothing is cached in this class, so every call yields whatever the module returns for the
    // current Context.
    return permissionStatus(contextProvider.get());
  }

  public static PlacesModule_PermissionStatusFactory create(Provider<Context> contextProvider) {
    return new PlacesModule_PermissionStatusFactory(contextProvider);
  }

  public static PermissionStatusSource permissionStatus(Context context) {
    return Preconditions.checkNotNullFromProvides(PlacesModule.INSTANCE.permissionStatus(context));
  }
}
