/*
 * Node whose width starts marked valid; newInstance returns a fresh SpacerCell.
 */
package app.sheet;

final class SpacerCell extends MultiChildNode {
    public SpacerCell() {
        this.widthValid = true;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final DocNode newInstance() {
        return new SpacerCell();
    }
}
