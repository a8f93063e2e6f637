/*
 * Declares the single method through which MainActivity receives its injected members.
 */
package io.github.cydaro.homebase;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
