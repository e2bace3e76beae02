/*
 * Owns an XML declaration in props and a private list of pending elements; dispose releases every
 * entry, then the list and props.
 */
package app.sheet;

public final class DocumentSettings extends RefCountedObject {

	public DocumentSettings() {
		pendingElements = CurrencySymbols.newEmptyList();
		props = null;
	}
	@Override
	public final void dispose() {
		
		CurrencySymbols.releaseAll(pendingElements);
		if (pendingElements != null) { pendingElements.release(); pendingElements = null; }
		if (props != null) { props.release(); props = null; }
	}
	private ObjectList pendingElements;
	public XmlDeclaration props;

}
