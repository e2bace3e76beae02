/*
 * An empty package-private class with only a no-argument constructor.
 */
package app.sheet;

final class EnumSwitchMaps {
    EnumSwitchMaps() {
    }
}
