package app.sheet;

import com.valroro.infopopover.TableCellsPage;

public final class CellsTextWatcher
	extends FontNamePopover
{
	/** The pending value of the page whose face button opened this popover. */
	private Boolean 
		pending;
	
	/** Android recreates the fragment through this constructor; the pending value is then null. */
	public CellsTextWatcher()
	{
		super();
	}
	
	CellsTextWatcher(final CellNameClickListener owner)
	{
		super();
		
		this.pending = TableCellsPage.getPending(owner.page);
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
									pending));
	}
}
