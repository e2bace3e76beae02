/*
 * Maps two 16-bit flag words to style booleans and a four-bit indent, and back again. The first
 * word uses the same layout as ProtectionFlags: seven booleans in bits 0x01 to 0x200 and the
 * indent in bits 10 to 13. The second word holds eleven booleans in consecutive bits from 0x01 to
 * 0x400. readFlags and writeFlags must keep the same order and bit positions for both words.
 */
package app.sheet;

final class StyleFlags2 extends RefCountedObject {
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strikethrough;
    public boolean hidden;
    public boolean locked;
    public boolean wrapText;
    public byte indent;
    public boolean shrinkToFit;
    public boolean justified;
    public boolean distributed;
    public boolean quotePrefix;
    public boolean leftToRight;
    public boolean rightToLeft;
    public boolean merged;
    public boolean rotated;
    public boolean vertical;
    public boolean numberFormatSet;
    public boolean fontSet;

    public StyleFlags2() {
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.strikethrough = false;
        this.hidden = false;
        this.locked = false;
        this.wrapText = false;
        this.indent = 0;
        this.shrinkToFit = false;
        this.justified = false;
        this.distributed = false;
        this.quotePrefix = false;
        this.leftToRight = false;
        this.rightToLeft = false;
        this.merged = false;
        this.rotated = false;
        this.vertical = false;
        this.numberFormatSet = false;
        this.fontSet = false;
    }

    @Override
    public final void destroy() {
        // nothing to release
    }

    public final boolean readFlags(ByteArrayStream in) {
        StyleFlags2 self = this;

        // Bits 0x08, 0x40 and 0x100 of this word, and those from 0x4000 upward, are ignored.
        char flags = CurrencySymbols.readFlagWord(in);
        self.bold           = (flags & 0x01) != 0;
        self.italic         = (flags & 0x02) != 0;
        self.underline      = (flags & 0x04) != 0;
        self.strikethrough  = (flags & 0x10) != 0;
        self.hidden         = (flags & 0x20) != 0;
        self.locked         = (flags & 0x80) != 0;
        self.wrapText       = (flags & 0x200) != 0;
        // Example: a word of 0x1401 sets bold and gives an indent of 5.
        self.indent         = (byte)((flags & 0x3C00) >>> 10);

        // Bits from 0x800 upward of the second word are ignored, and nothing here stops
        // leftToRight and rightToLeft from both being set.
        char flags2 = CurrencySymbols.readFlagWord(in);
        self.shrinkToFit    = (flags2 & 0x01) != 0;
        self.justified      = (flags2 & 0x02) != 0;
        self.distributed    = (flags2 & 0x04) != 0;
        self.quotePrefix    = (flags2 & 0x08) != 0;
        self.leftToRight    = (flags2 & 0x10) != 0;
        self.rightToLeft    = (flags2 & 0x20) != 0;
        self.merged         = (flags2 & 0x40) != 0;
        self.rotated        = (flags2 & 0x80) != 0;
        self.vertical       = (flags2 & 0x100) != 0;
        self.numberFormatSet = (flags2 & 0x200) != 0;
        self.fontSet         = (flags2 & 0x400) != 0;

        // Returns true regardless of what the two reads yielded.
        return true;
    }

    public final boolean writeFlags(BufferStream out) {
        StyleFlags2 self = this;

        // The indent is masked to four bits, so 16 is written as 0 and a negative byte keeps only
        // its low four bits; unmapped bits are written as zero.
        char flags = (char)(
                (self.bold          ? 0x01 : 0)
              | (self.italic        ? 0x02 : 0)
              | (self.underline     ? 0x04 : 0)
              | (self.strikethrough ? 0x10 : 0)
              | (self.hidden        ? 0x20 : 0)
              | (self.locked        ? 0x80 : 0)
              | (self.wrapText      ? 0x200 : 0)
              | ((self.indent & 0xF) << 10)
        );
        boolean result = CurrencySymbols.writeFlagWord(out, flags);

        // The second word is written only when the first write succeeded, so a false result means
        // at most one word went out.
        if (result) {
            char flags2 = (char)(
                    (self.shrinkToFit    ? 0x01 : 0)
                  | (self.justified      ? 0x02 : 0)
                  | (self.distributed    ? 0x04 : 0)
                  | (self.quotePrefix    ? 0x08 : 0)
                  | (self.leftToRight    ? 0x10 : 0)
                  | (self.rightToLeft    ? 0x20 : 0)
                  | (self.merged         ? 0x40 : 0)
                  | (self.rotated        ? 0x80 : 0)
                  | (self.vertical       ? 0x100 : 0)
                  | (self.numberFormatSet ? 0x200 : 0)
                  | (self.fontSet        ? 0x400 : 0)
            );
            result = CurrencySymbols.writeFlagWord(out, flags2);
        }

        return result;
    }
}
