/*
 * Parse options carrying a worksheet context set once by the constructor and read through
 * getContext.
 */
package app.sheet;

final class ContextHolder extends ParseOptions {
    private WorksheetCells context;

    public final WorksheetCells getContext() {
        return this.context;
    }

    public ContextHolder(WorksheetCells context) {
        this.context = context;
    }
}
