/*
 * Supplies NavRequests through Dagger's Factory interface: create always hands back one shared
 * factory, and each get call builds a new NavRequests.
 */
package io.github.cydaro.homebase.ui.nav;

import dagger.internal.Factory;

public final class NavRequests_Factory implements Factory<NavRequests> {
  @Override
  public NavRequests get() {
    return newInstance();
  }

  public static NavRequests_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NavRequests newInstance() {
    return new NavRequests();
  }

  private static final class InstanceHolder {
    static final NavRequests_Factory INSTANCE = new NavRequests_Factory();
  }
}
