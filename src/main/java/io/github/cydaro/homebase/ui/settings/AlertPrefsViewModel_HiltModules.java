/*
 * Registers AlertPrefsViewModel in two maps keyed by its class. BindsModule adds the view model to
 * the ViewModel map, and KeyModule adds true under the same key.
 */
package io.github.cydaro.homebase.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AlertPrefsViewModel_HiltModules {
  private AlertPrefsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AlertPrefsViewModel.class)
    public abstract ViewModel binds(AlertPrefsViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AlertPrefsViewModel.class)
    public static boolean provide() {
      // The constant true is only a marker; what counts is that the key is present.
      return true;
    }
  }
}
