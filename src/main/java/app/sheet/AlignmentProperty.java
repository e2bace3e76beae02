/*
 * Holds one public, mutable HorizontalAlignment value, which the no-argument constructor sets to
 * _dha_invalid.
 */
package app.sheet;

public final class AlignmentProperty {
    public AlignmentProperty() {
        alignment = HorizontalAlignment._dha_invalid;
    }

    public AlignmentProperty(HorizontalAlignment alignment) {
        this.alignment = alignment;
    }

    public HorizontalAlignment alignment;
}
