/*
 * Declares an empty package-private class with no fields or methods.
 */
package app.sheet;

final class EnumSwitchMaps12 {
}
