/*
 * Adds ListViewModel to two Dagger map multibindings under a lazy class key. KeyModule puts a true
 * flag in a Boolean map, and BindsModule puts the instance, upcast to ViewModel, in a ViewModel
 * map.
 */
package io.github.cydaro.homebase.ui.plan;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ListViewModel_HiltModules {
  private ListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ListViewModel.class)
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
    @LazyClassKey(ListViewModel.class)
    public abstract ViewModel binds(ListViewModel vm);
  }
}
