/*
 * Registers the join family view model in two class-keyed maps. KeyModule adds a true marker under
 * its class, and BindsModule adds the model itself as a ViewModel under the same key. LazyClassKey
 * keys entries by the class name string.
 */
package io.github.cydaro.homebase.ui.family;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class JoinFamilyViewModel_HiltModules {
  private JoinFamilyViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(JoinFamilyViewModel.class)
    public static boolean provide() {
      // The value is always true, so only the key's presence matters.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(JoinFamilyViewModel.class)
    public abstract ViewModel binds(JoinFamilyViewModel vm);
  }
}
