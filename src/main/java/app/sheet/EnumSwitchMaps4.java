/*
 * An empty final class that declares no fields, constructors or methods.
 */
package app.sheet;

final class EnumSwitchMaps4
{
}
