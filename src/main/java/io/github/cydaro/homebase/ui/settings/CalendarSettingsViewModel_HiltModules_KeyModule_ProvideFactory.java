/*
 * Returns the constant true that KeyModule supplies for CalendarSettingsViewModel, handing out one
 * shared factory instance.
 */
package io.github.cydaro.homebase.ui.settings;

import dagger.internal.Factory;

public final class CalendarSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CalendarSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CalendarSettingsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder on the first create() call, so a single INSTANCE serves every
   * caller afterward.
   */
  private static final class InstanceHolder {
    static final CalendarSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CalendarSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
