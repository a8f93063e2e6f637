/*
 * Registers ShopsViewModel under its lazy class key in two Dagger map bindings. BindsModule maps
 * the key to the ShopsViewModel instance, exposed as a ViewModel, and KeyModule maps the same key
 * to true.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ShopsViewModel_HiltModules {
  private ShopsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ShopsViewModel.class)
    public abstract ViewModel binds(ShopsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ShopsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
