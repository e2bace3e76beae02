package app.sheet;

/**
 * Listener for page scroll and selection changes.
 */
public interface PageChangeListener {
	/**
	 * TitleStripUpdater treats f above 0.5 as having passed into the next page.
	 */
	void onPageScrolled(int i, float f);
	void onPageScrollStateChanged(int i);
	void onPageSelected(int i);
}
