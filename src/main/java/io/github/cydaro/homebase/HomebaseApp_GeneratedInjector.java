/*
 * Declares the one method through which a Dagger component injects a HomebaseApp instance.
 */
package io.github.cydaro.homebase;

public interface HomebaseApp_GeneratedInjector {
  void injectHomebaseApp(HomebaseApp homebaseApp);
}
