/*
 * Supplies a FreshFix built by PlacesModule from an Android Context, which is fetched from its
 * provider on every get().
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.places.FreshFix;

public final class PlacesModule_FreshFixFactory implements Factory<FreshFix> {
  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only from create().
   */
  private PlacesModule_FreshFixFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FreshFix get() {
    return freshFix(contextProvider.get());
  }

  public static PlacesModule_FreshFixFactory create(Provider<Context> contextProvider) {
    return new PlacesModule_FreshFixFactory(contextProvider);
  }

  public static FreshFix freshFix(Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null FreshFix.
    return Preconditions.checkNotNullFromProvides(PlacesModule.INSTANCE.freshFix(context));
  }
}
