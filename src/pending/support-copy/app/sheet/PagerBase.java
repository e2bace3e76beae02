/*
 * Abstract pager adapter type that adds nothing to AbstractPagerAdapter.
 */
package app.sheet;

abstract public class PagerBase extends AbstractPagerAdapter {
}
