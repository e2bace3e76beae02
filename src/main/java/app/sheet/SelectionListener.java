package app.sheet;

/**
 * Implemented by the adapters and dialogs that pass a chosen string upward.
 */
public interface SelectionListener {
	/**
	 * Callback that receives the selected string.
	 */
	void onStringSelected(String str);
}
