/*
 * Puts TodayPlanViewModel into two LazyClassKey maps. BindsModule maps it to the instance typed as
 * ViewModel, and KeyModule maps it to the constant true.
 */
package io.github.cydaro.homebase.ui.today;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TodayPlanViewModel_HiltModules {
  private TodayPlanViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TodayPlanViewModel.class)
    public abstract ViewModel binds(TodayPlanViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TodayPlanViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
