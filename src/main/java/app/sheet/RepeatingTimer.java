/*
 * start() sets the end time and posts a message at once. TimerHandler then calls onTick every
 * period and calls onFinish once the interval has passed, with both classes locking this timer
 * object. cancel() drops pending messages and stops rescheduling.
 */
package app.sheet;

import android.os.Handler;
import android.os.SystemClock;

public abstract class RepeatingTimer {
  private Handler handler;
  boolean cancelled;
  private final long interval;
  final long period;
  long nextFireTime;

  public RepeatingTimer(long interval, long period) {
    // The no-argument Handler constructor binds to the current thread's Looper, so the timer must
    // be created on a Looper thread.
    this.handler = new TimerHandler(this);
    this.cancelled = false;
    this.interval = interval;
    this.period = period;
  }

  public final void cancel() {
    this.handler.removeMessages(1);
    this.cancelled = true;
  }

  public final synchronized RepeatingTimer start() {
    // A zero or negative interval finishes at once, without any tick.
    if (this.interval <= 0L) {
      this.onFinish();
      return this;
    } else {
      this.nextFireTime = SystemClock.elapsedRealtime() + this.interval;
      this.handler.sendMessage(this.handler.obtainMessage(1));
      this.cancelled = false;
      return this;
    }
  }

  public abstract void onTick();

  public abstract void onFinish();
}
