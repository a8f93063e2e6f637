package io.github.cydaro.homebase.ui.places;

/**
 * Records PlacesViewModel's fully qualified class name for the lazily resolved BindsModule map
 * key.
 */
public final class PlacesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PlacesViewModel keepFieldType;

  public static String lazyClassKeyName =
      "io.github.cydaro.homebase.ui.places.PlacesViewModel";
}
