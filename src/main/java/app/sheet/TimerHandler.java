/*
 * Message loop for RepeatingTimer. Under the same lock as start(), each message either finishes,
 * waits out a final part of a period, or ticks and schedules the next tick.
 */
package app.sheet;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TimerHandler extends Handler {
  private RepeatingTimer owner;

  TimerHandler(RepeatingTimer owner) {
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message message) {
    synchronized (this.owner) {
      long remaining = this.owner.nextFireTime - SystemClock.elapsedRealtime();
      if (remaining <= 0L) {
        this.owner.onFinish();
      } else if (remaining < this.owner.period) {
        this.sendMessageDelayed(this.obtainMessage(1), remaining);
      } else {
        long tickStart = SystemClock.elapsedRealtime();
        this.owner.onTick();
        // Measured from tickStart, so onTick's own run time is subtracted. With period 100, an
        // onTick of 250 ms gives -150, which the loop raises to 50, keeping ticks on the 100 ms
        // grid.
        long delay = tickStart + this.owner.period - SystemClock.elapsedRealtime();

        // skip whole periods that onTick() overran
        while (delay < 0L) {
          delay += this.owner.period;
        }

        if (!this.owner.cancelled) {
          this.sendMessageDelayed(this.obtainMessage(1), delay);
        }
      }
    }
  }
}
