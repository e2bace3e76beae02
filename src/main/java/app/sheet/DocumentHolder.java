/*
 * Mutable holder whose single public field carries a block container document.
 */
package app.sheet;

public final class DocumentHolder {
	public BlockContainer2 document;
}
