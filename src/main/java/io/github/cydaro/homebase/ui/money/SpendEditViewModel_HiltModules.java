/*
 * Registers SpendEditViewModel under its lazy class key in two Dagger map bindings. BindsModule
 * maps the key to the SpendEditViewModel instance, exposed as a ViewModel, and KeyModule maps the
 * same key to the constant true.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SpendEditViewModel_HiltModules {
  private SpendEditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SpendEditViewModel.class)
    public abstract ViewModel binds(SpendEditViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SpendEditViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
