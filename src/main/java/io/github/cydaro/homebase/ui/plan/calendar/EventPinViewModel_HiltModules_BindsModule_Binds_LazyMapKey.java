/*
 * Names EventPinViewModel as a string map key, while the typed field keeps the class itself
 * referenced in code.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

public final class EventPinViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static EventPinViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.plan.calendar.EventPinViewModel";
}
