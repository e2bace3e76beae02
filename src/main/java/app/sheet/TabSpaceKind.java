/*
 * Three constants whose constructor discards its int argument, so no numeric code is kept.
 */
package app.sheet;

public enum TabSpaceKind {
    _ns_tab(0), _ns_space(1), _ns_nothing(2);

    TabSpaceKind(int v) {
    }
}
