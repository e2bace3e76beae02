/*
 * RepeatingTimer with empty onTick and onFinish bodies; subclasses override the callbacks they
 * use.
 */
package app.sheet;

public class FixedRateTimer extends RepeatingTimer {
  public FixedRateTimer(long interval, long period) {
    super(interval, period);
  }

  @Override
  public void onFinish() {
  }

  @Override
  public void onTick() {
  }
}
