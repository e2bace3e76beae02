/*
 * Holds a padding kind and a count, each one byte; readFrom reads and matches writes them in that
 * order, kind first, and pad turns them into leading spaces or CRLF pairs.
 */
package app.sheet;

final class WhitespacePadding extends RecordNode {
    public byte kind = 0;
    private byte count = 0;

    public WhitespacePadding() {
        this.kind = (byte) 0;
        this.count = (byte) 0;
    }

    @Override
    public final void dispose() {
    }

    public final boolean readFrom(BinaryReader stream) {
        this.kind = CurrencySymbols.readByte(stream);
        this.count = CurrencySymbols.readByte(stream);
        return true;
    }

    public final boolean matches(AlignedReader stream) {
        boolean isWhitespace = CurrencySymbols.writeByte(stream, this.kind);
        // Returns false if either byte write fails, and the count is not written after a failed
        // kind write.
        if (!isWhitespace || !CurrencySymbols.writeByte(stream, this.count)) {
            return false;
        }
        return true;
    }

    // Prepends `count` spaces, or `count` CRLF pairs for kinds 1, 3 and 5.
    public final TextBuffer3 pad(TextBuffer3 c0) {
        TextBuffer3 s;
        // A count of zero or below, which a signed byte allows, returns c0 unchanged.
        if (this.count > 0) {
            boolean newline = false;
            int i = this.kind;
            switch (i) {
                case 1:
                case 3:
                case 5:
                    newline = true;
                    break;
            }
            int length = this.count;
            if (newline) {
                // Each CRLF pair takes two chars, so count 3 with kind 5 gives length 6 and the
                // text \r\n\r\n\r\n.
                length *= 2;
            }
            char[] padding = new char[length];
            if (newline) {
                for (int k = 0; k < this.count; k++) {
                    padding[k << 1] = '\r';
                    padding[(k << 1) + 1] = '\n';
                }
            } else {
                for (int k2 = 0; k2 < this.count; k2++) {
                    padding[k2] = ' ';
                }
            }
            TextBuffer3 s1 = TextBuffer3.fromChars(padding, length);
            MutableText mStr = CurrencySymbols.newBuilder(s1, false);
            // If no builder comes back, an empty one is used, so c0 is still appended but the
            // padding is dropped.
            if (mStr == null) {
                mStr = new MutableText();
            }
            s = mStr;
            CurrencySymbols.appendNonNull(mStr, c0);
            if (c0 != null) {
                // c0 is released after its text is appended, and the builder is returned in its
                // place.
                c0.release();
            }
            c0 = s;
        }
        return c0;
    }
}
