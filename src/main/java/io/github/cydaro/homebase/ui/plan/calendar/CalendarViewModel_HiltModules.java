/*
 * Lists CalendarViewModel in two Dagger map multibindings under a lazy class key. KeyModule
 * contributes a true flag, while BindsModule contributes the injected instance typed as ViewModel.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CalendarViewModel_HiltModules {
  private CalendarViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CalendarViewModel.class)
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
    @LazyClassKey(CalendarViewModel.class)
    public abstract ViewModel binds(CalendarViewModel vm);
  }
}
