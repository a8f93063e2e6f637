/*
 * Holds EventPinViewModel's name as the KeyModule map key, while the typed field keeps the class
 * referenced.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

public final class EventPinViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static EventPinViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.plan.calendar.EventPinViewModel";
}
