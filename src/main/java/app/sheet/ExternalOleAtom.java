/*
 * A ByteBlockFactory created with 0 that owns nothing to release.
 */
package app.sheet;

public final class ExternalOleAtom extends ByteBlockFactory
{
    public ExternalOleAtom() {
        super(0);
    }

    @Override
    public final void dispose() {
        // no heap values
    }
}
