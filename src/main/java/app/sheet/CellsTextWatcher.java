package app.sheet;

import com.valroro.infopopover.TableCellsPage;

final class CellsTextWatcher
	extends FontNamePopover
{
	private CellNameClickListener 
		owner;
	
	CellsTextWatcher(final CellNameClickListener owner)
	{
		super();
		
		this.owner = owner;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void accept(String t)
	{
		super.accept(t);
		
		// Only the name is set; the event also carries the pending value for the owner's page.
		eventBus.post(new FontEvent(EventType.CHANGE,
									t, null, null,
									null, null,
									TableCellsPage.getPending(owner.page)));
	}
}
