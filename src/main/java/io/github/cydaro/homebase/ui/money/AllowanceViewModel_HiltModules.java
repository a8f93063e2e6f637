/*
 * Contributes AllowanceViewModel to two maps keyed lazily by class. BindsModule binds the
 * AllowanceViewModel to the ViewModel type under that key, while KeyModule puts true under the
 * same key.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AllowanceViewModel_HiltModules {
  private AllowanceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AllowanceViewModel.class)
    public abstract ViewModel binds(AllowanceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AllowanceViewModel.class)
    public static boolean provide() {
      // Fixed value; the key carries the entry's meaning.
      return true;
    }
  }
}
