/*
 * Runs a HandlerThread named EventBus that prepares its own Looper in run and publishes it under
 * the object's lock with notifyAll. getLooper waits until that has happened and swallows
 * interrupts while it waits. quitLooper stops the loop only if it has started.
 */
package app.sheet;

import android.os.HandlerThread;
import android.os.Looper;

public final class EventBusThread extends HandlerThread {
  private Looper looper = null;

  public EventBusThread() {
    super("EventBus");
  }

  public final synchronized Looper awaitLooper() {
    return getLooper();
  }

  public final synchronized void quitLooper() {
    if (looper != null) {
      looper.quit();
    }
  }

  @Override
  public final void run() {
    Looper.prepare();

    synchronized (this) {
      looper = Looper.myLooper();
      notifyAll();
    }

    Looper.loop();
  }

  @Override
  public final Looper getLooper() {
    synchronized (this) {
      while (looper == null) {
        try {
          wait();
        }
        catch (InterruptedException ex) {
        }
      }
    }

    return looper;
  }
}
