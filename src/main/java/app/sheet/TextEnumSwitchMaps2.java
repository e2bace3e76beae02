/*
 * Declares an empty public final class with no fields or methods.
 */
package app.sheet;

public final class TextEnumSwitchMaps2 {
}
