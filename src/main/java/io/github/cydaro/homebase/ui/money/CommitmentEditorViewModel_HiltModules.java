/*
 * Registers CommitmentEditorViewModel in two Dagger multibinding maps, both keyed lazily by the
 * view model's class name. BindsModule puts the injected view model into a map of ViewModel, and
 * KeyModule puts true under the same key.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A generated module to help Hilt inject dependencies for {@link CommitmentEditorViewModel}.
 */
public final class CommitmentEditorViewModel_HiltModules {
  private CommitmentEditorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CommitmentEditorViewModel.class)
    public abstract ViewModel binds(CommitmentEditorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CommitmentEditorViewModel.class)
    public static boolean provide() {
      // Always true, so entries in this map differ only by their class key.
      return true;
    }
  }
}
