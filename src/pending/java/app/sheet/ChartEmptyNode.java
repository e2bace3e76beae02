package app.sheet;

/**
 * Declares no fields, so releasing its children does nothing.
 */
final class ChartEmptyNode extends ChartGroupSimple {
    @Override
    public final void releaseChildren() {
    }
}
