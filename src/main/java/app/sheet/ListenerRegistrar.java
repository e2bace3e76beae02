/*
 * A selection listener that also accepts a further listener through setCallback.
 */
package app.sheet;

public interface ListenerRegistrar extends SelectionListener {
	public void setCallback(SelectionListener callback);
}
