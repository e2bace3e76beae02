/*
 * Wraps one package-private BorderStyle value that starts at _dbs_single when no argument is
 * given.
 */
package app.sheet;

public final class SingleSpaceProperty {
    public SingleSpaceProperty() {
        spacing = BorderStyle._dbs_single;
    }

    public SingleSpaceProperty(BorderStyle spacing) {
        this.spacing = spacing;
    }

    BorderStyle spacing;
}
