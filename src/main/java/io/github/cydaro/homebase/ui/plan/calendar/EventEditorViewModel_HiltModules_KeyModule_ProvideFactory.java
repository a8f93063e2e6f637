/*
 * Serves KeyModule's true flag as a Factory<Boolean>. create returns one shared instance, and get
 * boxes the value that provide forwards.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EventEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EventEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EventEditorViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class defers creating INSTANCE until create first runs, and class initialization
  // makes that creation happen only once.
  private static final class InstanceHolder {
    static final EventEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
