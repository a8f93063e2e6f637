/*
 * Registers EventViewModel in two maps keyed by its class. BindsModule puts the view model into
 * the ViewModel map, and KeyModule puts true under the same key.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EventViewModel_HiltModules {
  private EventViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EventViewModel.class)
    public abstract ViewModel binds(EventViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EventViewModel.class)
    public static boolean provide() {
      // The value carries no data; only the key's presence in the map matters.
      return true;
    }
  }
}
