/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. create returns one shared instance,
 * and get boxes the result of delegating to PlaceEditorViewModel_HiltModules.KeyModule.provide,
 * which returns true.
 */
package io.github.cydaro.homebase.ui.places;

import dagger.internal.Factory;

public final class PlaceEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlaceEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlaceEditorViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PlaceEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaceEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
