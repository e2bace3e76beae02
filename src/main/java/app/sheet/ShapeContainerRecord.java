/*
 * Holds a parent record and an owned list of children; dispose releases the parent, then the
 * children through releaseAll, then the list itself.
 */
package app.sheet;

public class ShapeContainerRecord extends RefCountedObject {

	private EscherRecordHolder parent = null;

	public ObjectList container = null;

	public ShapeContainerRecord(EscherRecordHolder parentRecord) {
		super();
		parent = parentRecord;
		container = CurrencySymbols.newEmptyList();
	}
	

	public void dispose() {
		if (parent != null) {
			parent.release();
			parent = null;
		}

		CurrencySymbols.releaseAll(container);

		if (container != null) {
			container.release();
			container = null;
		}
		
	}
	
	public void addChild(PlaceholderRecord3 spContainer) {
		CurrencySymbols.addItem(container,spContainer,true);
	}	
	 public PlaceholderRecord3 findChild(GeometryRun spContainer) {
		 PlaceholderRecord3 retVal = null;
		 
		 return retVal;
	 }
}
