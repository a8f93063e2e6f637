/*
 * Sets the single SharingController field of a ResumeSharingReceiver from a provider. create wraps
 * the provider. injectMembers fetches one controller per call and stores it through the public
 * static injectController, which can also be called directly.
 */
package io.github.cydaro.homebase.location;

import dagger.MembersInjector;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.SharingController;

public final class ResumeSharingReceiver_MembersInjector implements MembersInjector<ResumeSharingReceiver> {
  private final Provider<SharingController> controllerProvider;

  private ResumeSharingReceiver_MembersInjector(
      Provider<SharingController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  @Override
  public void injectMembers(ResumeSharingReceiver instance) {
    // One get() per injection. Whatever it returns, null included, is stored as is.
    injectController(instance, controllerProvider.get());
  }

  public static MembersInjector<ResumeSharingReceiver> create(
      Provider<SharingController> controllerProvider) {
    return new ResumeSharingReceiver_MembersInjector(controllerProvider);
  }

  public static void injectController(ResumeSharingReceiver instance,
      SharingController controller) {
    instance.controller = controller;
  }
}
