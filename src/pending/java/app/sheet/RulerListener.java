package app.sheet;

import com.valroro.wordprocessor.DocumentRuler;

/**
 * Callbacks for a ruler being attached, detached, changed or invalidated.
 */
public interface RulerListener {

	public abstract void onRulerDetached(DocumentRuler ruler);

	public abstract void onRulerAttached(DocumentRuler ruler);

	public abstract void onRulerInvalidated();

	public abstract void onRulerChanged(DocumentRuler ruler);

}
