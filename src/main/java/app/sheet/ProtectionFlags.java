/*
 * Maps a 16-bit flag word to seven booleans and a four-bit indent level, and back again. readFlags
 * and writeFlags use the same bit positions, so a word round-trips except for the bits neither of
 * them uses.
 */
package app.sheet;

final class ProtectionFlags extends RefCountedObject {
    public boolean locked;
    public boolean hiddenFormula;
    public boolean printable;
    public boolean selectable;
    public boolean resizable;
    public boolean movable;
    public boolean editable;
    public int indentLevel;

    public ProtectionFlags() {
        this.locked = false;
        this.hiddenFormula = false;
        this.printable = false;
        this.selectable = false;
        this.resizable = false;
        this.movable = false;
        this.editable = false;
        this.indentLevel = 0;
    }

    @Override
    public final void destroy() {
        // Nothing to release
    }

    public final boolean readFlags(ByteArrayStream in) {
        ProtectionFlags self = this;

        // Bits 0x08, 0x40 and 0x100, and those from 0x4000 upward, are ignored. Example: 0x0C05
        // sets locked and printable and gives an indent level of 3.
        char flags = CurrencySymbols.readFlagWord(in);
        self.locked        = (flags & 0x01) != 0;
        self.hiddenFormula = (flags & 0x02) != 0;
        self.printable     = (flags & 0x04) != 0;
        self.selectable    = (flags & 0x10) != 0;
        self.resizable     = (flags & 0x20) != 0;
        self.movable       = (flags & 0x80) != 0;
        self.editable      = (flags & 0x200) != 0;
        self.indentLevel   = (flags & 0x3C00) >>> 10;

        // Returns true whatever readFlagWord yielded.
        return true;
    }

    public final boolean writeFlags(BufferStream out) {
        ProtectionFlags self = this;

        // The indent is masked to four bits, so 17 is written as 1; unmapped bits are written as
        // zero.
        char flags = (char) (
                  (self.locked        ? 0x01 : 0)
                | (self.hiddenFormula ? 0x02 : 0)
                | (self.printable     ? 0x04 : 0)
                | (self.selectable    ? 0x10 : 0)
                | (self.resizable     ? 0x20 : 0)
                | (self.movable       ? 0x80 : 0)
                | (self.editable      ? 0x200 : 0)
                | ((self.indentLevel & 0xF) << 10)
        );

        boolean result = CurrencySymbols.writeFlagWord(out, flags);
        return !!result;
    }
}
