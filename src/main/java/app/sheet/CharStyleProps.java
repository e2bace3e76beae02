/*
 * Holds up to three optional values behind a ParagraphMask: an indent short, a depth short and a
 * tab entry. readRecord reads the mask, then only the flagged values in the order indent, depth,
 * tabs. writeRecord first resets each flag from whether its field is non-null, then writes in the
 * same order. getSize counts from the mask, so it matches the bytes written only while the mask
 * and the fields agree, as they do after readRecord or writeRecord.
 */
package app.sheet;

/**
 * Masked set of optional style values: indent, depth and a four-byte entry.
 */
final class CharStyleProps extends RefCountedObject {
    private ParagraphMask flags = null;
    /**
     * One-element array used as a nullable short: null means absent, and the mask flag stays clear
     * on write.
     */
    private short[] indentValue = null;
    private short[] depthValue = null;
    private TableAnimationRecord tabs = null;

    public CharStyleProps() {
        this.flags = new ParagraphMask();
        this.indentValue = null;
        this.depthValue = null;
        this.tabs = null;
    }

    @Override
    public void onRelease() {
        if (this.flags != null) {
            this.flags.release();
            this.flags = null;
        }
        this.indentValue = null;
        this.depthValue = null;
        if (this.tabs != null) {
            this.tabs.release();
            this.tabs = null;
        }
    }

    /**
     * A field whose flag is clear keeps its previous value, which is null on a fresh object; this
     * method always returns true.
     */
    public boolean readRecord(ByteArrayStream byteSlice, ShapeTable destData) {
        this.flags.read(byteSlice);
        if (this.flags.indentValueFlag) {
            this.indentValue = new short[1];
            this.indentValue[0] = CurrencySymbols.readShort(byteSlice);
        }
        if (this.flags.depthValueFlag) {
            this.depthValue = new short[1];
            this.depthValue[0] = CurrencySymbols.readShort(byteSlice);
        }
        if (this.flags.tabsFlag) {
            this.tabs = new TableAnimationRecord();
            this.tabs.readAnimation(byteSlice);
        }
        return true;
    }

    /**
     * Four mask bytes, plus 2 for each short and 4 for the tab entry; with indent and tabs flagged
     * this gives 4 + 2 + 4 = 10.
     */
    public int getSize() {
        int size = 4;
        if (this.flags.indentValueFlag) {
            size = 4 + 2;
        }
        if (this.flags.depthValueFlag) {
            size += 2;
        }
        if (this.flags.tabsFlag) {
            size += 4;
        }
        return size;
    }

    public boolean writeRecord(BufferStream oleDataPacket, ShapeTable conformanceTable) {
        // Flags are taken from the fields here, so setting or nulling a field is enough to add it
        // to or drop it from the output.
        this.flags.indentValueFlag = this.indentValue != null;
        this.flags.depthValueFlag = this.depthValue != null;
        this.flags.tabsFlag = this.tabs != null;
        boolean result = this.flags.write(oleDataPacket);
        if (this.flags.indentValueFlag) {
            // After one failed write, the && skips every later write and false is returned.
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, this.indentValue[0]);
            result = ok;
        }
        if (this.flags.depthValueFlag) {
            boolean ok = result && CurrencySymbols.writeShort(oleDataPacket, this.depthValue[0]);
            result = ok;
        }
        if (this.flags.tabsFlag) {
            boolean ok = result && this.tabs.writeAnimation(oleDataPacket);
            result = ok;
        }
        return result;
    }
}
