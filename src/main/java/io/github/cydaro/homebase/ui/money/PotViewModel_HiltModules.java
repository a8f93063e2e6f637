/*
 * Registers PotViewModel in two Dagger maps under one lazy class key. BindsModule maps it to the
 * injected view model as a ViewModel, and KeyModule maps it to true.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A generated module to help Hilt inject dependencies for {@link PotViewModel}.
 */
public final class PotViewModel_HiltModules {
  private PotViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PotViewModel.class)
    public abstract ViewModel binds(PotViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PotViewModel.class)
    public static boolean provide() {
      // Constant true; only the class key varies between such entries.
      return true;
    }
  }
}
