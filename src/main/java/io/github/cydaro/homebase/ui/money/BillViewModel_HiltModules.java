/*
 * Enters BillViewModel in two lazily class-keyed maps. BindsModule binds it as a ViewModel, and
 * KeyModule maps the same class key to true.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BillViewModel_HiltModules {
  private BillViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BillViewModel.class)
    public abstract ViewModel binds(BillViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BillViewModel.class)
    public static boolean provide() {
      // Returns a fixed true, so the key is the informative part of this entry.
      return true;
    }
  }
}
