/*
 * Keeps the PasteListViewModel class name and a typed field for the BindsModule entry's lazy class
 * key.
 */
package io.github.cydaro.homebase.ui.money;

public final class PasteListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.money.PasteListViewModel";

  static PasteListViewModel keepFieldType;
}
