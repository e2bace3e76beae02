/*
 * Holds an id and an applied flag; a new instance starts with id 0 and applied set to true.
 */
package app.sheet;

public final class ShapeDefaults extends IdCounterHolder {
    public int id;
    public boolean applied;

    public ShapeDefaults() {
        this.id = 0;
        this.applied = false;
        this.id = 0;
        this.applied = true;
    }
}
