/*
 * Declares the single method through which a HomebaseMessagingService receives its injected
 * dependencies.
 */
package io.github.cydaro.homebase.push;

public interface HomebaseMessagingService_GeneratedInjector {
  void injectHomebaseMessagingService(HomebaseMessagingService homebaseMessagingService);
}
