/*
 * Holds many boolean flags, small bit fields, char tags and int values, and moves them to and from
 * a stream in one fixed order, with a nested FlagSet3 payload in the middle. readFrom and writeTo
 * must visit the fields in the same sequence with the same masks, so a change to one needs the
 * mirror change in the other. Several chars and one int are bit-packed: the read side masks and
 * shifts each part out, and the write side masks each value to its width and ORs it back in. The
 * constructor creates the payload and dispose releases it, and neither stream method can run after
 * that.
 */
package app.sheet;

public class FlagRecord extends RefCountedObject {
    public boolean enabled = false;
    public boolean visible = false;
    public byte mode = 0;          // 2-bit
    public byte kind = 0;          // 2-bit
    public char level = 0;         // 14-bit
    public boolean readOnly = false;
    public boolean hidden = false;
    public boolean pinned = false;
    public boolean locked = false;
    public boolean archived = false;
    public boolean shared = false;
    public boolean deleted = false;
    public boolean dirty = false;
    public boolean synced = false;
    public boolean compressed = false;
    public boolean encrypted = false;
    public boolean temporary = false;
    public boolean system = false;
    public boolean indexed = false;
    public boolean cached = false;
    public boolean stale = false;
    public boolean exported = false;
    public boolean imported = false;
    public boolean signed = false;
    public boolean verified = false;
    public boolean trusted = false;
    public boolean expanded = false;
    public boolean collapsed = false;
    /**
     * Read and written between the flags int and the four tags; both stream methods call into it,
     * so it must be non-null when they run.
     */
    public FlagSet3 payload = null;
    public char tagA = 0;
    public char tagB = 0;
    public char tagC = 0;
    public char tagD = 0;
    public int countA = 0;
    public int countB = 0;
    public int countC = 0;
    public char typeA = 0;
    public int sizeA = 0;
    public int sizeB = 0;
    public int sizeC = 0;
    public char typeB = 0;
    public int sizeD = 0;
    public byte modeB = 0;         // 2-bit
    public char kindB = 0;         // 14-bit
    public byte modeC = 0;         // 2-bit
    public boolean flagOne = false;
    public boolean flagTwo = false;
    public boolean flagThree = false;
    public boolean flagFour = false;
    public boolean flagFive = false;
    public int offsetA = 0;
    public int offsetB = 0;
    public int offsetC = 0;
    public char typeC = 0;
    public int lengthA = 0;
    public int lengthB = 0;
    public int lengthC = 0;
    public byte subA = 0;          // 3-bit
    public char subB = 0;          // 9-bit
    public byte subC = 0;          // 2-bit
    public boolean tail = false;

    /**
     * Sets every field to the same default as its initializer, then allocates the payload last, so
     * a new record always has a payload to read into.
     */
    public FlagRecord() {
        this.enabled = false;
        this.visible = false;
        this.mode = 0;          // 2-bit
        this.kind = 0;          // 2-bit
        this.level = 0;         // 14-bit
        this.readOnly = false;
        this.hidden = false;
        this.pinned = false;
        this.locked = false;
        this.archived = false;
        this.shared = false;
        this.deleted = false;
        this.dirty = false;
        this.synced = false;
        this.compressed = false;
        this.encrypted = false;
        this.temporary = false;
        this.system = false;
        this.indexed = false;
        this.cached = false;
        this.stale = false;
        this.exported = false;
        this.imported = false;
        this.signed = false;
        this.verified = false;
        this.trusted = false;
        this.expanded = false;
        this.collapsed = false;
        this.tagA = 0;
        this.tagB = 0;
        this.tagC = 0;
        this.tagD = 0;
        this.countA = 0;
        this.countB = 0;
        this.countC = 0;
        this.typeA = 0;
        this.sizeA = 0;
        this.sizeB = 0;
        this.sizeC = 0;
        this.typeB = 0;
        this.sizeD = 0;
        this.modeB = 0;         // 2-bit
        this.kindB = 0;         // 14-bit
        this.modeC = 0;         // 2-bit
        this.flagOne = false;
        this.flagTwo = false;
        this.flagThree = false;
        this.flagFour = false;
        this.flagFive = false;
        this.offsetA = 0;
        this.offsetB = 0;
        this.offsetC = 0;
        this.typeC = 0;
        this.lengthA = 0;
        this.lengthB = 0;
        this.lengthC = 0;
        this.subA = 0;          // 3-bit
        this.subB = 0;          // 9-bit
        this.subC = 0;          // 2-bit
        this.tail = false;
        this.payload = new FlagSet3();
    }

    /**
     * Releases the payload once and nulls it, so a second dispose does nothing. readFrom and
     * writeTo must not run afterwards, because both call into the payload.
     */
    @Override
    public void dispose() {
        if (this.payload != null) {
            this.payload.release();
            this.payload = null;
        }
    }

    /**
     * Reads every field in wire order. The return value comes from the payload read alone; the
     * char and int reads before and after it do not change the result.
     */
    public final boolean readFrom(ByteArrayStream stream) {
        {
            // First char: bit 0 is enabled, bit 2 is visible and bits 5-6 are mode, and the other
            // bits are dropped. For example 0x45 gives enabled true, visible true and mode (0x45 &
            // 0x60) >>> 5 = 2.
            char value = CurrencySymbols.readCharSlice(stream);
            this.enabled = (value & 1) != 0;
            this.visible = (value & 4) != 0;
            this.mode = (byte) ((value & 0x60) >>> 5); // 2 bits at offset 5
        }
        {
            // Second char: kind is in bits 0-1 and level in bits 2-15. For example 0x0019 gives
            // kind 1 and level 6.
            char value = CurrencySymbols.readCharSlice(stream);
            this.kind = (byte) (value & 3); // 2 bits at offset 0
            this.level = (char) ((value & 0xfffc) >>> 2); // 14 bits at offset 2
        }
        int readFlags;
        {
            // Flag int: bits 6-15, 17-22 and 25-31 each map to one boolean. Bits 0-5, 16, 23 and
            // 24 are not kept, so they come back as zero when writeTo rebuilds the int.
            int value = CurrencySymbols.readIntSlice(stream);
            readFlags = value;
            this.readOnly = (readFlags & 0x40) != 0;
            this.hidden = (readFlags & 0x80) != 0;
            this.pinned = (readFlags & 0x100) != 0;
            this.locked = (readFlags & 0x200) != 0;
            this.archived = (readFlags & 0x400) != 0;
            this.shared = (readFlags & 0x800) != 0;
            this.deleted = (readFlags & 0x1000) != 0;
            this.dirty = (readFlags & 0x2000) != 0;
            this.synced = (readFlags & 0x4000) != 0;
            this.compressed = (readFlags & 0x8000) != 0;
            this.encrypted = (readFlags & 0x20000) != 0;
            this.temporary = (readFlags & 0x40000) != 0;
            this.system = (readFlags & 0x80000) != 0;
            this.indexed = (readFlags & 0x100000) != 0;
            this.cached = (readFlags & 0x200000) != 0;
            this.stale = (readFlags & 0x400000) != 0;
            this.exported = (readFlags & 0x2000000) != 0;
            this.imported = (readFlags & 0x4000000) != 0;
            this.signed = (readFlags & 0x8000000) != 0;
            this.verified = (readFlags & 0x10000000) != 0;
            this.trusted = (readFlags & 0x20000000) != 0;
            this.expanded = (readFlags & 0x40000000) != 0;
            this.collapsed = (readFlags & 0x80000000) != 0;
        }
        // The payload reads its own section here, between the flags int and the four tags; its
        // result is kept and returned at the end.
        boolean payloadOk = this.payload.readFlags(stream);
        this.tagA = CurrencySymbols.readCharSlice(stream);
        this.tagB = CurrencySymbols.readCharSlice(stream);
        this.tagC = CurrencySymbols.readCharSlice(stream);
        this.tagD = CurrencySymbols.readCharSlice(stream);
        // unused 16-bit field, always written as zero
        CurrencySymbols.readCharSlice(stream);
        this.countA = CurrencySymbols.readIntSlice(stream);
        this.countB = CurrencySymbols.readIntSlice(stream);
        this.countC = CurrencySymbols.readIntSlice(stream);
        this.typeA = CurrencySymbols.readCharSlice(stream);
        this.sizeA = CurrencySymbols.readIntSlice(stream);
        this.sizeB = CurrencySymbols.readIntSlice(stream);
        this.sizeC = CurrencySymbols.readIntSlice(stream);
        this.typeB = CurrencySymbols.readCharSlice(stream);
        this.sizeD = CurrencySymbols.readIntSlice(stream);
        {
            // Same layout as the second char: modeB is in bits 0-1 and kindB in bits 2-15.
            char value = CurrencySymbols.readCharSlice(stream);
            this.modeB = (byte) (value & 3); // 2 bits at offset 0
            this.kindB = (char) ((value & 0xfffc) >>> 2); // 14 bits at offset 2
        }
        char packedL;
        {
            // modeC sits in bits 0-1 and the five flags in bits 10, 11, 12, 13 and 15; bits 2-9
            // and 14 are not kept.
            char value = CurrencySymbols.readCharSlice(stream);
            packedL = value;
            this.modeC = (byte) (packedL & 3); // 2 bits at offset 0
            this.flagOne = (packedL & 0x400) != 0;
            this.flagTwo = (packedL & 0x800) != 0;
            this.flagThree = (packedL & 0x1000) != 0;
            this.flagFour = (packedL & 0x2000) != 0;
            this.flagFive = (packedL & 0x8000) != 0;
        }
        this.offsetA = CurrencySymbols.readIntSlice(stream);
        this.offsetB = CurrencySymbols.readIntSlice(stream);
        this.offsetC = CurrencySymbols.readIntSlice(stream);
        this.typeC = CurrencySymbols.readCharSlice(stream);
        this.lengthA = CurrencySymbols.readIntSlice(stream);
        this.lengthB = CurrencySymbols.readIntSlice(stream);
        this.lengthC = CurrencySymbols.readIntSlice(stream);
        {
            // Last char: subA is in bits 0-2, subB in bits 3-11, subC in bits 12-13 and tail in
            // bit 15; bit 14 is not kept. For example 0x9019 gives subA 1, subB (0x018 >>> 3) = 3,
            // subC 1 and tail true.
            char value = CurrencySymbols.readCharSlice(stream);
            this.subA = (byte) (value & 7); // 3 bits at offset 0
            this.subB = (char) ((value & 0xff8) >>> 3); // 9 bits at offset 3
            this.subC = (byte) ((value & 0x3000) >>> 12); // 2 bits at offset 12
            this.tail = (value & 0x8000) != 0;
        }
        return payloadOk;
    }

    /**
     * Writes the fields in the order readFrom expects. The first three writes are nested ifs: if
     * any of them fails, nothing more is written and false is returned. After the payload, each
     * write is chained with &&, so the first failure skips all later writes and the result stays
     * false.
     */
    public final boolean writeTo(BufferStream stream) {
        boolean payloadOk = false;
        int packedL;

        // Rebuilds the first char. mode is masked to 2 bits so a larger value cannot spill into
        // bit 7 and up; for example mode 2 with enabled and visible gives 0x40 | 1 | 4 = 0x45,
        // which matches the read example.
        int modeShifted = (this.mode & 3) << 5; // 2 bits at offset 5
        modeShifted |= this.enabled ? 1 : 0;
        modeShifted |= this.visible ? 4 : 0;

        if (CurrencySymbols.writeCharOut(stream, (char) modeShifted)) {

            // level is cut to 14 bits before the shift, so for example level 0x4001 is written as
            // 1 and reads back as 1.
            int kindShifted = (this.level & 0x3fff) << 2; // 14 bits
            kindShifted |= this.kind & 3; // 2 bits
            if (CurrencySymbols.writeCharOut(stream, (char) kindShifted)) {

                // Each boolean sets the same bit that readFrom tests, and the decimal constants
                // are the hex masks used there (131072 is 0x20000, for instance).
                // Integer.MIN_VALUE supplies bit 31.
                int flags = (this.readOnly ? 64 : 0) | (this.hidden ? 128 : 0) | (this.pinned ? 256 : 0)
                        | (this.locked ? 512 : 0) | (this.archived ? 1024 : 0) | (this.shared ? 2048 : 0)
                        | (this.deleted ? 4096 : 0) | (this.dirty ? 8192 : 0) | (this.synced ? 16384 : 0)
                        | (this.compressed ? 32768 : 0) | (this.encrypted ? 131072 : 0)
                        | (this.temporary ? 262144 : 0) | (this.system ? 524288 : 0)
                        | (this.indexed ? 1048576 : 0) | (this.cached ? 2097152 : 0) | (this.stale ? 4194304 : 0)
                        | (this.exported ? 33554432 : 0) | (this.imported ? 67108864 : 0)
                        | (this.signed ? 134217728 : 0) | (this.verified ? 268435456 : 0)
                        | (this.trusted ? 536870912 : 0) | (this.expanded ? 1073741824 : 0)
                        | (this.collapsed ? Integer.MIN_VALUE : 0);
                if (CurrencySymbols.writeIntOut(stream, flags)) {

                    // The payload result starts the && chain, so a failed payload write skips
                    // every later field.
                    payloadOk = this.payload.writeFlags(stream);

                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, this.tagA);
                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, this.tagB);
                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, this.tagC);
                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, this.tagD);

                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, '\000');
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.countA);
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.countB);
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.countC);
                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, this.typeA);
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.sizeA);
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.sizeB);
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.sizeC);

                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, this.typeB);
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.sizeD);

                    // Same packing as the second char: kindB is cut to 14 bits and placed in bits
                    // 2-15, and modeB goes in bits 0-1.
                    packedL = (this.kindB & 0x3fff) << 2; // 14 bits
                    packedL |= this.modeB & 3; // 2 bits
                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, (char) packedL);

                    // flagFive goes to bit 15 (32768), and flagOne to flagFour go to bits 10-13,
                    // matching the read masks.
                    packedL = (this.modeC & 3) | (this.flagFive ? 32768 : 0);
                    packedL |= (this.flagFour ? 8192 : 0) | (this.flagThree ? 4096 : 0) | (this.flagTwo ? 2048 : 0) | (this.flagOne ? 1024 : 0);
                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, (char) packedL);

                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.offsetA);
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.offsetB);
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.offsetC);
                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, this.typeC);

                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.lengthA);
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.lengthB);
                    payloadOk = payloadOk && CurrencySymbols.writeIntOut(stream, this.lengthC);

                    // Reset before reuse so that bits from the previously packed char cannot carry
                    // into this one.
                    packedL = 0;
                    packedL |= this.tail ? 32768 : 0; // 1 bit
                    packedL |= (this.subC & 3) << 12; // 2 bits
                    packedL |= (this.subB & 0x1ff) << 3; // 9 bits
                    packedL |= this.subA & 7; // 3 bits
                    payloadOk = payloadOk && CurrencySymbols.writeCharOut(stream, (char) packedL);
                }
            }
        }
        // False if one of the first three writes failed or any chained write failed; true only
        // when every write reported success.
        return payloadOk;
    }
}
