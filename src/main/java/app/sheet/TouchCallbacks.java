/*
 * Press and release notifications for whatever implements this interface.
 */
package app.sheet;

public interface TouchCallbacks {
  void onPress();

  void onRelease();
}
