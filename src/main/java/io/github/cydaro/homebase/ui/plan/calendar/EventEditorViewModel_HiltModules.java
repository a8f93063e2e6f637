/*
 * Places EventEditorViewModel in two Dagger map multibindings under a lazy class key. KeyModule
 * adds a true presence flag and BindsModule adds the injected instance as a ViewModel, which keeps
 * both maps keyed by the same class.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EventEditorViewModel_HiltModules {
  private EventEditorViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EventEditorViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EventEditorViewModel.class)
    public abstract ViewModel binds(EventEditorViewModel vm);
  }
}
