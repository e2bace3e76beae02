/*
 * Enum with the single constant CREATE, constructed with the int value 0.
 */
package app.sheet;

public enum CreateMode
{ CREATE(0); CreateMode(int value) {} }
