/*
 * Single query for whether an implementing object reports itself done.
 */
package app.sheet;

public interface Confirmable {
  boolean isDone();
}
