/*
 * Registers PlacesViewModel in Hilt's view model maps. BindsModule puts the injected instance in a
 * ViewModel map keyed by its class, and KeyModule puts a boolean under the same class key.
 */
package io.github.cydaro.homebase.ui.places;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlacesViewModel_HiltModules {
  private PlacesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PlacesViewModel.class)
    public abstract ViewModel binds(PlacesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlacesViewModel.class)
    public static boolean provide() {
      // The value is constant; the entry carries meaning only through its class key.
      return true;
    }
  }
}
