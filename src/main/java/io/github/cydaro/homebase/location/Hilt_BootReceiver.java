package io.github.cydaro.homebase.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of BootReceiver. A receiver has no component of its own: its @Inject fields come from the
 * application's SingletonC, once, on the first onReceive, which the subclass must call first.
 */
public abstract class Hilt_BootReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @Override
  @CallSuper
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((BootReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectBootReceiver(UnsafeCasts.<BootReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
