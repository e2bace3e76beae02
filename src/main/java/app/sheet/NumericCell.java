package app.sheet;

/**
 * A number kept as an item of an object list (a run length, a lookup index...).
 */
final class NumericCell extends RefCountedObject {
    public double value = 0;

    public NumericCell(double value) {
        this.value = value;
    }

    public static NumericCell create(double value) {
        return new NumericCell(value);
    }

    /**
     * Boxes an index; readers cast value back to int.
     */
    public static NumericCell fromIndex(int index) {
        return new NumericCell(index);
    }
}
