/*
 * Registers CalendarSettingsViewModel in two maps keyed by its class. BindsModule adds the view
 * model itself, and KeyModule adds true under the matching key.
 */
package io.github.cydaro.homebase.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CalendarSettingsViewModel_HiltModules {
  private CalendarSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CalendarSettingsViewModel.class)
    public abstract ViewModel binds(CalendarSettingsViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CalendarSettingsViewModel.class)
    public static boolean provide() {
      // The value is always true; the entry exists only to mark the key.
      return true;
    }
  }
}
