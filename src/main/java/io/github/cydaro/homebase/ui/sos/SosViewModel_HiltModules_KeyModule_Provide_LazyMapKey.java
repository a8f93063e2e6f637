/*
 * Key holder for KeyModule's entry: SosViewModel's fully qualified name, plus a typed field.
 */
package io.github.cydaro.homebase.ui.sos;

public final class SosViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SosViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.sos.SosViewModel";
}
