/*
 * Callbacks an observer receives when a ruler is attached, detached, changed or invalidated, and
 * when the width scale changes.
 */
package app.sheet;

import com.valroro.wordprocessor.DocumentRuler;

public interface RulerListener {

	public abstract void onRulerDetached(DocumentRuler ruler);

	public abstract void onRulerAttached(DocumentRuler ruler);

	public abstract void onWidthChanged(float scale);

	public abstract void onRulerInvalidated();

	public abstract void onRulerChanged(DocumentRuler ruler);

}
