/*
 * Declares an empty package-private final class with no members.
 */
package app.sheet;

final class EnumSwitchMaps11 {
}
