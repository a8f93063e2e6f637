/*
 * Declares the single method through which a ResumeSharingReceiver receives its injected
 * dependency.
 */
package io.github.cydaro.homebase.location;

public interface ResumeSharingReceiver_GeneratedInjector {
  void injectResumeSharingReceiver(ResumeSharingReceiver resumeSharingReceiver);
}
