/*
 * Bundles formatting settings as public mutable fields that callers read and write directly; the
 * only reference it releases is the payload buffer, which dispose nulls so a second dispose does
 * nothing.
 */
package app.sheet;

public final class Options extends RefCountedObject {

    @Override
    public final void dispose() {
        if (payload != null) {
            payload.release();
            payload = null;
        }
    }

    public TextBuffer3 payload = null;
    public double scale = 0.0;
    public byte kind = 0;
    public byte level = 0;
    public char code = '\0';
    public boolean compressed = false;
    public boolean dirty = false;
    public UnderlineType unitType = UnderlineType._ut_none;
    public boolean visible = false;
    public FontVerticalAlignment format = FontVerticalAlignment._fvt_baseline;
    public boolean locked = false;
    public boolean ready = false;

    /**
     * Sets every field to its initializer value again: no payload, zero numbers, and the none and
     * baseline enum values.
     */
    public Options() {
        payload = null;
        scale = 0.0;
        kind = 0;
        level = 0;
        code = '\0';
        compressed = false;
        dirty = false;
        unitType = UnderlineType._ut_none;
        visible = false;
        format = FontVerticalAlignment._fvt_baseline;
        locked = false;
        ready = false;
    }

}
