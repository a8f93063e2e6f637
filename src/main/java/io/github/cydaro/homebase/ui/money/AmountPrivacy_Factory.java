/*
 * Produces AmountPrivacy through its no-argument constructor. create always returns one shared
 * factory, held lazily in InstanceHolder, while get and newInstance each build a new
 * AmountPrivacy.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;

public final class AmountPrivacy_Factory implements Factory<AmountPrivacy> {
  @Override
  public AmountPrivacy get() {
    return newInstance();
  }

  public static AmountPrivacy_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AmountPrivacy newInstance() {
    return new AmountPrivacy();
  }

  private static final class InstanceHolder {
    static final AmountPrivacy_Factory INSTANCE = new AmountPrivacy_Factory();
  }
}
