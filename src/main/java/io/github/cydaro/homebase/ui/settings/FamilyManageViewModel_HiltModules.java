/*
 * Registers FamilyManageViewModel in two maps keyed by its class. BindsModule puts the view model
 * into the ViewModel map, and KeyModule puts true under the same key.
 */
package io.github.cydaro.homebase.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FamilyManageViewModel_HiltModules {
  private FamilyManageViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FamilyManageViewModel.class)
    public abstract ViewModel binds(FamilyManageViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FamilyManageViewModel.class)
    public static boolean provide() {
      // The true carries no information beyond marking FamilyManageViewModel's key as present.
      return true;
    }
  }
}
