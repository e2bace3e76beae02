/*
 * Layout visitor that counts how many visited rows are FieldRun nodes. The count starts at zero
 * and keeps adding up across visits.
 */
package app.sheet;

public final class FieldCounter extends LayoutElement {
    
    public int count;

    public FieldCounter() {
        count = 0;
    }

    @Override
    public final void visitRow(BaseShapeNode node, int index) {
        if (node instanceof FieldRun) {
            count++;
        }
    }
}
