/*
 * Pairs the binds entry's map key, the view model's full name, with an unassigned field of its
 * type.
 */
package io.github.cydaro.homebase.ui.history;

public final class HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.history.HistoryViewModel";

  static HistoryViewModel keepFieldType;
}
