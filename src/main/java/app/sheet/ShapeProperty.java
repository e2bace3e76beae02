/*
 * Pairs a shape property name with its text value, both fixed at construction.
 */
package app.sheet;

public final class ShapeProperty {
    public final String name;
    public final String value;

    public ShapeProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
