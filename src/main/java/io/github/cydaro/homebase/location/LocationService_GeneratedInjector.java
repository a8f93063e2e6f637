/*
 * Declares the single method through which a LocationService receives its injected dependencies.
 */
package io.github.cydaro.homebase.location;

public interface LocationService_GeneratedInjector {
  void injectLocationService(LocationService locationService);
}
