/*
 * Supplies a String from AuthModule.Companion.deviceName and needs no inputs. One factory object
 * serves every caller.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Reads the device name again on every call.
 */
public final class AuthModule_Companion_DeviceNameFactory implements Factory<String> {
  @Override
  public String get() {
    return deviceName();
  }

  public static AuthModule_Companion_DeviceNameFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String deviceName() {
    return Preconditions.checkNotNullFromProvides(AuthModule.Companion.deviceName());
  }

  /**
   * The JVM initializes this holder once, on its first use, so every create call returns the same
   * factory.
   */
  private static final class InstanceHolder {
    static final AuthModule_Companion_DeviceNameFactory INSTANCE = new AuthModule_Companion_DeviceNameFactory();
  }
}
