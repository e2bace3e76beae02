/*
 * Turns an index selection into an alignment change event by looking up the page's vertical
 * alignment at that index and posting it on CellFormatPage's bus.
 */
package app.sheet;

import com.valroro.infopopover.CellFormatPage;

public final class CellFormatListener implements Visitor{
	
	private CellFormatPage page;
	
	public CellFormatListener(CellFormatPage page){
		this.page = page;
	}
	
	@Override
	public final void onIndexSelected(int i) {
		VerticalAlignment6 alignment=CellFormatPage.getVertAlignments(page)[i];
		AlignmentEvent evt=new AlignmentEvent(EventType.CHANGE,null,alignment);
		CellFormatPage.bus.post(evt);
	}
	
}
