/*
 * Declares the single method through which an SOS alert activity receives its field dependencies.
 */
package io.github.cydaro.homebase.sos;

public interface SosAlertActivity_GeneratedInjector {
  void injectSosAlertActivity(SosAlertActivity sosAlertActivity);
}
