/*
 * Serves as the base for records that are read from and written to a binary stream as a char code,
 * a char length and a body, and that may own child Segment records. Subclasses supply recordCode,
 * dataLength, fillBytes, writeBytes and the copy, range and edit hooks; the base versions return
 * neutral values. readData and writeCharData handle a plain record header. readWithContinuation
 * and writeWithSplit handle bodies longer than one block by joining or splitting follow-on records
 * whose code is recordCode(). Children are added with addChild, written in order by writeChildren,
 * and dropped by the two prune methods when their filter rejects them.
 */
package app.sheet;

class RecordNode extends RefCountedObject {
    /**
     * Created on the first addChild; null means no children.
     */
    public ObjectList children = null;
    /**
     * Set by addChild on the codec of each added child.
     */
    public RecordNode parent = null;

    public RecordNode() {
        this.children = null;
        this.parent = null;
    }

    // Cleanup
    @Override
    public void m() {
        CurrencySymbols.releaseAll(this.children);
        if (this.children != null) { this.children.release(); this.children = null; }
    }

    public final void addChild(Segment child) {
        if (this.children == null) {
            this.children = CurrencySymbols.newEmptyList();
        }
        CurrencySymbols.addItem(this.children, child, false);
        // Links the child's codec back to this node; a child without a codec gets no parent link.
        if (child.codec != null) {
            child.codec.parent = this;
        }
    }

    public final int childCount() {
        return this.children == null ? 0 : CurrencySymbols.sizeOf((NodeArray)this.children);
    }

    /**
     * Runs every child in order; once one fails, the && skips the calls for the rest and false is
     * returned.
     */
    public final boolean writeChildren(Cursor2 cursor, AlignedReader out) {
        boolean ok = true;
        if (this.children != null) {
            int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);
            for (int i = 0; i < count; i++) {
                Segment child = (Segment) CurrencySymbols.itemAtRaw(this.children, i);
                ok = ok && child.read(cursor, out);
            }
        }
        return ok;
    }

    /**
     * 65535 means the record has no continuation code, which turns off joining in
     * readWithContinuation and splitting in writeWithSplit.
     */
    public char recordCode() {
        return 65535;
    }

    /**
     * Returns the body object used for continuation records with codes 60, 2066 and 2165; any
     * other code gets null.
     */
    private OptionalRecord createBody() {
        switch (recordCode()) {
            case 60: return new EmptyNode3();
            case 2066: return new CharSetMatcherA();
            case 2165: return new CharSetMatcherB();
            default: return null;
        }
    }

    /**
     * writeWithSplit treats a result equal to dataLen as a body that fits in one record; 8224 is
     * also the size basis for continuation runs.
     */
    public int blockCount(int dataLen) {
        return MathUtils.clampNonNegative(dataLen, 8224);
    }

    /**
     * Splits the bytes after start into run lengths: the remainder starts at dataLen - start, and
     * each run takes clampNonNegative(prefixLen, remainder) from it until nothing is left. No runs
     * are produced when start >= dataLen.
     */
    public ObjectList encodeRuns(int dataLen, int start, int prefixLen) {
        ObjectList runs = CurrencySymbols.newEmptyList();
        int runLen;
        for (int i = dataLen - start; i > 0; i -= runLen) {
            runLen = MathUtils.clampNonNegative(prefixLen, i);
            CurrencySymbols.addItem(runs, NumericCell.create(runLen), true);
        }
        return runs;
    }

    public boolean acceptsChar(char c) {
        return false;
    }

    public boolean fillBytes(byte[] bytes, IntHolder offset) {
        return false;
    }

    /**
     * Reads exactly dataLen bytes, then parses them with fillBytes from offset 0; parsing is
     * skipped if the read fails.
     */
    public boolean readRecordData(Cursor2 cursor, BinaryReader reader, int dataLen) {
        byte[] bytes = new byte[dataLen];
        boolean ok = CurrencySymbols.readBytesChecked(reader, bytes, 0, dataLen, true);
        if (ok) {
            ok = fillBytes(bytes, new IntHolder(0));
        }
        return ok;
    }

    /**
     * Zero makes writeData write nothing and succeed.
     */
    public int dataLength() {
        return 0;
    }

    /**
     * Gives the length written in the header; subclasses can make it depend on the cursor.
     */
    public int lengthFor(Cursor2 cursor) {
        return dataLength();
    }

    public boolean writeBytes(byte[] bytes, IntHolder offset) {
        return false;
    }

    /**
     * Fills a buffer of dataLength() bytes with writeBytes from offset 0 and writes it only if
     * that succeeded.
     */
    public boolean writeData(Cursor2 cursor, AlignedReader out) {
        boolean ok = true;
        int length = dataLength();
        if (length > 0) {
            byte[] bytes = new byte[length];
            ok = writeBytes(bytes, new IntHolder(0));
            if (ok) {
                ok = CurrencySymbols.writeBytesRange(out, bytes, 0, length);
            }
        }
        return ok;
    }

    /**
     * The code read from the header is ignored; only its length is used.
     */
    public final boolean readData(Cursor2 cursor, BinaryReader reader) {
        CharHolder code = new CharHolder((char) 0);
        CharHolder length = new CharHolder((char) 0);
        Bits.readRangeBounds(reader, code, length);
        return readRecordData(cursor, reader, length.value);
    }

    /**
     * Writes code c, then the length, then the body; the length is cast to char, so it must be
     * below 65536 to match the body.
     */
    public final boolean writeCharData(char c, Cursor2 cursor, AlignedReader out) {
        int dataLen = lengthFor(cursor);
        boolean ok;
        if (ok = CurrencySymbols.writeCharSecond(out, c) && CurrencySymbols.writeCharSecond(out, (char) dataLen)) {
            ok = writeData(cursor, out);
        }
        return ok;
    }

    /**
     * When recordCode() is not 65535, looks past this record's data. If the next record has the
     * continuation code, the data and every following continuation record are joined in memory and
     * parsed as one body; otherwise the reader is put back at the start. dataLen becomes the
     * joined length, and the temporary buffer and stream are released after parsing.
     */
    public final boolean readWithContinuation(Cursor2 cursor, BinaryReader reader, int dataLen) {
        ByteBuffer2 chunk = null;
        ByteArrayStream stream = null;
        BinaryReader input = reader;

        char c = recordCode();
        if (c != 65535) {
            int start = input.getPosition();
            // Skips the data only to peek at the code of the next record.
            input.skipBytes(dataLen);
            if (Bits.peekChar(input) != c) {
                input.seek((long) start);
            } else {
                // Collect the data and all following continuation records into one buffer
                input.seek((long) start);
                chunk = CurrencySymbols.readObject(input, dataLen, true);
                OptionalRecord body = createBody();
                // Reads each continuation header, then lets the body object read that continuation
                // using length.value and the chunk.
                while (Bits.peekChar(input) == c) {
                    CharHolder code = new CharHolder((char) 0);
                    CharHolder length = new CharHolder((char) 0);
                    Bits.readRangeBounds(input, code, length);
                    body.read(input);
                    body.readOptional(input, length.value, chunk);
                }
                if (body != null) { body.release(); }
                stream = new ByteArrayStream(chunk.getData(), 0, CurrencySymbols.bufferLength(chunk), false);
                input = stream;
                dataLen = CurrencySymbols.bufferLength(chunk);
            }
        }

        boolean ok = readRecordData(cursor, input, dataLen);
        if (chunk != null) { chunk.release(); }
        if (stream != null) { stream.release(); }

        return ok;
    }

    /**
     * Bodies that fit, and records without a continuation code, are written plainly with
     * writeCharData. Otherwise the whole body is rendered into memory and the first
     * blockCount(dataLen) bytes go out under code c. The rest go out as records with code
     * recordCode(), each holding a size25()-byte body header followed by one run. offset tracks
     * where in the rendered bytes each write starts.
     */
    public final boolean writeWithSplit(char c, Cursor2 cursor, AlignedReader out) {
        boolean ok;
        int dataLen = lengthFor(cursor);

        char continueCode = recordCode();
        if (continueCode == 65535 || blockCount(dataLen) == dataLen) {
            ok = writeCharData(c, cursor, out);
        } else {
            // First block under the record's own code, the rest as continuation records
            BufferStream buffer = new BufferStream(dataLen);
            int offset = 0;
            boolean written = writeData(cursor, buffer);
            IntHolder lengthHolder = new IntHolder(0);
            byte[] bytes = buffer.toBytes(lengthHolder);
            if (ok = written && CurrencySymbols.writeCharSecond(out, c) && CurrencySymbols.writeCharSecond(out, (char) blockCount(dataLen))) {
                ok = CurrencySymbols.writeBytesRange(out, bytes, 0, blockCount(dataLen));
            }
            offset += blockCount(dataLen);
            if (ok) {
                OptionalRecord body = createBody();
                int headerSize = body.size25();
                // Each run is sized from 8224 minus the header size, because each continuation's
                // length also covers its header.
                ObjectList runs = encodeRuns(dataLen, blockCount(dataLen), 8224 - headerSize);
                for (int index = 0; ok && index < CurrencySymbols.sizeOf((NodeArray)runs); index++) {
                    NumericCell run = (NumericCell) CurrencySymbols.itemAtRaw(runs, index);
                    int runLen = (int) run.value;
                    boolean headerOk;
                    // The length written covers the body header plus the run.
                    ok = headerOk = CurrencySymbols.writeCharSecond(out, continueCode) && CurrencySymbols.writeCharSecond(out, (char) (runLen + headerSize));
                    if (ok) {
                        ok = headerOk && body.matches(out);
                    }
                    if (ok) {
                        ok = CurrencySymbols.writeBytesRange(out, bytes, offset, runLen);
                    }
                    // Advances even after a failure; the loop condition stops the loop on its next
                    // check.
                    offset += runLen;
                }
                CurrencySymbols.releaseAll(runs);
                if (runs != null) { runs.release(); }
                if (body != null) { body.release(); }
            }
            buffer.release();
        }
        return ok;
    }

    /**
     * Works only when a subclass's newInstance returns an object; attach then receives this record
     * as its source.
     */
    public RecordNode createCopy() {
        RecordNode copy = newInstance();
        copy.attach(this);
        return copy;
    }

    public RecordNode newInstance() {
        return null;
    }

    public void attach(RecordNode source) {
    }

    public boolean canAttach(RecordNode other) {
        return true;
    }

    /**
     * Passes throwaway holders for the second start and end pair, so those values are discarded.
     */
    public final boolean parseRange(CharHolder start, CharHolder end) {
        return parseRangeFull(start, end, new CharHolder((char) 0), new CharHolder((char) 0));
    }

    public boolean parseRangeFull(CharHolder start, CharHolder end, CharHolder start2, CharHolder end2) {
        return false;
    }

    public boolean acceptEdit(RangeMatcher2 edit) {
        return true;
    }

    public boolean acceptEditGroup(Bounds2 bounds) {
        return true;
    }

    /**
     * Removes children whose applyFilter rejects the edit, walking backward so that removals do
     * not shift indices still to be visited.
     */
    public final void pruneFor(RangeMatcher2 edit) {
        if (this.children != null) {
            for (int i = CurrencySymbols.sizeOf((NodeArray)this.children) - 1; i >= 0; i--) {
                Segment child = (Segment) CurrencySymbols.itemAtRaw(this.children, i);
                if (!child.applyFilter(edit)) {
                    CurrencySymbols.takeItem(this.children, i, true);
                }
            }
        }
    }

    /**
     * Does the same pruning with applyRule and a Bounds2.
     */
    public final void pruneForGroup(Bounds2 bounds) {
        if (this.children != null) {
            for (int i = CurrencySymbols.sizeOf((NodeArray)this.children) - 1; i >= 0; i--) {
                Segment child = (Segment) CurrencySymbols.itemAtRaw(this.children, i);
                if (!child.applyRule(bounds)) {
                    CurrencySymbols.takeItem(this.children, i, true);
                }
            }
        }
    }

    /**
     * The default eval hooks all return Constants.OK.
     */
    public int evalInt6(RecordTable2 table, int i, int j, int k, int l, int m) {
        return Constants.OK;
    }

    public int evalIntB6(RecordTable2 table, int i, int j, int k, int l, int m) {
        return Constants.OK;
    }

    public int evalInt3(RecordTable2 table, int i, int j) {
        return Constants.OK;
    }

    public int evalIntB3(RecordTable2 table, int i, int j) {
        return Constants.OK;
    }
}
