/*
 * Registers PlanViewModel under a lazy class key in two Dagger maps. KeyModule adds a true marker
 * and BindsModule binds the instance as a ViewModel, so both maps list the same class.
 */
package io.github.cydaro.homebase.ui.plan;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlanViewModel_HiltModules {
  private PlanViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlanViewModel.class)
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
    @LazyClassKey(PlanViewModel.class)
    public abstract ViewModel binds(PlanViewModel vm);
  }
}
