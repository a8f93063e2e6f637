/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean, so get returns the constant true boxed
 * and needs no inputs or state.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;

public final class CommitmentEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CommitmentEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // One shared instance is enough because the factory is stateless; the holder class creates it
    // on first use.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CommitmentEditorViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CommitmentEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommitmentEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
