/*
 * Registers InviteViewModel in two maps keyed by its class. BindsModule adds the view model to the
 * ViewModel map, and KeyModule adds true under the same key.
 */
package io.github.cydaro.homebase.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InviteViewModel_HiltModules {
  private InviteViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InviteViewModel.class)
    public abstract ViewModel binds(InviteViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InviteViewModel.class)
    public static boolean provide() {
      // The constant true only marks InviteViewModel's key as present in the map.
      return true;
    }
  }
}
