/*
 * Registers AppStartViewModel in two maps keyed by LazyClassKey. BindsModule maps it to the
 * instance typed as ViewModel, and KeyModule maps it to true.
 */
package io.github.cydaro.homebase.ui.start;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppStartViewModel_HiltModules {
  private AppStartViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AppStartViewModel.class)
    public abstract ViewModel binds(AppStartViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AppStartViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
