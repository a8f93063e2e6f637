/*
 * Adds TodayExtrasViewModel to two LazyClassKey maps. BindsModule maps it to the instance as a
 * ViewModel, and KeyModule maps it to the constant true.
 */
package io.github.cydaro.homebase.ui.today;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TodayExtrasViewModel_HiltModules {
  private TodayExtrasViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TodayExtrasViewModel.class)
    public abstract ViewModel binds(TodayExtrasViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TodayExtrasViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
