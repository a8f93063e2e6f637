/*
 * Adds EventPinViewModel to two Dagger map multibindings under a lazy class key. KeyModule
 * supplies a true marker and BindsModule supplies the injected instance upcast to ViewModel.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EventPinViewModel_HiltModules {
  private EventPinViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EventPinViewModel.class)
    public static boolean provide() {
      // Always true, so entries in this map differ only by their key.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EventPinViewModel.class)
    public abstract ViewModel binds(EventPinViewModel vm);
  }
}
