/*
 * Wraps one package-private WrapSide value that defaults to _dwtt_both_sides, so only code in
 * app.sheet can read it.
 */
package app.sheet;

public final class BorderSidesProperty {
    public BorderSidesProperty() {
        borderSides = WrapSide._dwtt_both_sides;
    }

    public BorderSidesProperty(WrapSide borderSides) {
        this.borderSides = borderSides;
    }

    WrapSide borderSides;
}
