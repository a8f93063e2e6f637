/*
 * Declares two Dagger modules that register SharingSettingsViewModel under a lazy class key.
 * BindsModule puts the view model into the ViewModel map. KeyModule puts a constant true into a
 * Boolean map under the same key, which signals that the class has a binding.
 */
package io.github.cydaro.homebase.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SharingSettingsViewModel_HiltModules {
  private SharingSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SharingSettingsViewModel.class)
    public abstract ViewModel binds(SharingSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SharingSettingsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
