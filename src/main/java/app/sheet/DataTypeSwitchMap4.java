/*
 * Declares an empty package-private final class with no members or behavior.
 */
package app.sheet;

final class DataTypeSwitchMap4 {
}
