/*
 * A PropertyListRecord that only adds an empty release hook.
 */
package app.sheet;

final class PlaceholderRecord2 extends PropertyListRecord {
    public PlaceholderRecord2() {
    }

    public final void onRelease() {
    }
}
