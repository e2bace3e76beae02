/*
 * Base format rule whose applyTo ignores the cell and calls apply, which by default does nothing.
 */
package app.sheet;

class FormatRule extends RefCountedObject
{
    public FormatRule() {}
    public void apply(FormatSpecEditor spec) {}

    /**
     * Subclasses that need the cell override this method.
     */
    public void applyTo(CellValue cell, FormatSpecEditor spec) {
        this.apply (spec);
    }
    @Override
    public void dispose() {}
};
