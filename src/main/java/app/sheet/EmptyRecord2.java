/*
 * Shape node with no content and no cleanup: its width starts marked valid, and each copy is a
 * fresh empty instance.
 */
package app.sheet;

final class EmptyRecord2 extends BaseShapeNode {
    
    public EmptyRecord2() {
        widthValid = true;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final DocNode newInstance() {
        return new EmptyRecord2();
    }
}
