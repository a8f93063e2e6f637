/*
 * Gives EventViewModel's name as a string map key, while the typed field keeps the class
 * referenced.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

public final class EventViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static EventViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.plan.calendar.EventViewModel";
}
