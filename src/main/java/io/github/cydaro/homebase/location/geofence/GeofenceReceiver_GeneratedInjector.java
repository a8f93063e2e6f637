/*
 * Declares the single method through which a GeofenceReceiver receives its injected dependencies.
 */
package io.github.cydaro.homebase.location.geofence;

public interface GeofenceReceiver_GeneratedInjector {
  void injectGeofenceReceiver(GeofenceReceiver geofenceReceiver);
}
