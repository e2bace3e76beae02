/*
 * Contract for a scrollable view: ask whether it scrolls, and set its position.
 */
package app.sheet;

public interface ScrollHost {
    boolean canScroll();
    void    setPosition(int stablePosition);
}
