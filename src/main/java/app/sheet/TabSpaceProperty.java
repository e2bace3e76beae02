/*
 * Holds one package-private TabSpaceKind, set to _ns_tab; no constructor sets any other value.
 */
package app.sheet;

public final class TabSpaceProperty {
    public TabSpaceProperty() {
        tabSpace = TabSpaceKind._ns_tab;
    }

    TabSpaceKind tabSpace;
}
