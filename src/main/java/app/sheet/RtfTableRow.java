/*
 * Adds an RTF row's cell gap, height and cell right boundaries to a table style, counting one more
 * column for each boundary added.
 */
package app.sheet;

import java.util.ArrayList;

public final class RtfTableRow
extends TableStyle4 {
    public int gap;
    public Integer rowHeight;
    public ArrayList cellBoundaries = new ArrayList();

    public final void addCellBoundary(int trx) {
        ++this.lastColumn;
        this.cellBoundaries.add(trx);
    }

    public final int getTotalWidth() {
        return this.lastColumn + this.firstColumnCount;
    }
}
