/*
 * Declares the single method through which a BootReceiver receives its injected dependencies.
 */
package io.github.cydaro.homebase.location;

public interface BootReceiver_GeneratedInjector {
  void injectBootReceiver(BootReceiver bootReceiver);
}
