/*
 * Places PasteListViewModel in two Dagger maps keyed lazily by its class name. BindsModule
 * supplies the constructed view model as a ViewModel, and KeyModule supplies true for the same
 * key.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A generated module to help Hilt inject dependencies for {@link PasteListViewModel}.
 */
public final class PasteListViewModel_HiltModules {
  private PasteListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PasteListViewModel.class)
    public abstract ViewModel binds(PasteListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PasteListViewModel.class)
    public static boolean provide() {
      // Always true, so the class key alone distinguishes this entry.
      return true;
    }
  }
}
