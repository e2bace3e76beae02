/*
 * Multi-child node with no cleanup: its width starts marked valid, and each copy is a fresh empty
 * instance.
 */
package app.sheet;

final class FieldEndRecord extends MultiChildNode {
    
    public FieldEndRecord() {
        widthValid = true;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final DocNode newInstance() {
        return new FieldEndRecord();
    }
}
