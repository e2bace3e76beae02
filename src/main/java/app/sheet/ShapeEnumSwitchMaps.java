/*
 * Declares an empty package-private final class with no fields or methods.
 */
package app.sheet;

final class ShapeEnumSwitchMaps {
}
