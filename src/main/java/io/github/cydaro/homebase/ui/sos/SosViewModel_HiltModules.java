/*
 * Declares two Dagger modules that register SosViewModel under a lazy class key. BindsModule adds
 * the view model to the ViewModel map. KeyModule adds a constant true under the same key, which
 * marks the class as bound.
 */
package io.github.cydaro.homebase.ui.sos;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SosViewModel_HiltModules {
  private SosViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SosViewModel.class)
    public abstract ViewModel binds(SosViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SosViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
