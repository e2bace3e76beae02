package app.sheet;

/**
 * Listener for notification of {@link AbstractPagerAdapter} changes.
 */
public interface AdapterChangeListener {
    
	/**
	 * Receives the previous adapter first and the new one second.
	 */
	void onAdapterChanged(AbstractPagerAdapter oldPagerAdapter, AbstractPagerAdapter newPagerAdapter);

}
