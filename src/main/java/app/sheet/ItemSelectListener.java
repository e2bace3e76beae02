/*
 * Receives the code of the quick-action item that was tapped.
 */
package app.sheet;

public interface ItemSelectListener {
	void onItemSelected(int index);
}
