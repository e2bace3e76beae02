package app.sheet;

import java.util.BitSet;

public final class CompoundFile extends RefCountedObject {
    // when set, streams shorter than 4096 bytes are stored in the mini stream
    private static boolean useMiniStreams = true;

    public static TextBuffer3 readUnicodeString(byte[] bytes, int offset, int length) {
        int charLimit = length / 2;
        int pos = offset;
        int count = 0;
        while (count < charLimit && (char)(((bytes[pos] & 255)) | ((bytes[pos + 1] & 255) << 8)) != '\u0000') {
            pos += 2;
            ++count;
        }
        return CurrencySymbols.decodeBytes(bytes, offset, count << 1, StringEncoding.NSUnicodeStringEncoding);
    }

    private static boolean detectHeaderKind(FontRecord3 header, BoolFlag kindFlag) {
        boolean found = false;
        if (header.data[0] == -48 && header.data[1] == -49 && header.data[2] == 17 && header.data[3] == -32
                && header.data[4] == -95 && header.data[5] == -79 && header.data[6] == 26 && header.data[7] == -31) {
            kindFlag.value = false;
            found = true;
        } else if (header.data[0] == 14 && header.data[1] == 17 && header.data[2] == -4 && header.data[3] == 13
                && header.data[4] == -48 && header.data[5] == -49 && header.data[6] == 17 && header.data[7] == -32) {
            kindFlag.value = true;
            found = true;
        }
        return found;
    }

    private static boolean readHeader(BinaryReader stream, FontRecord3 dest) {
        boolean result;
        try {
            boolean ok = true;
            if (!CurrencySymbols.readBytesChecked(stream, dest.data, 0, 8, true)) {
                return false;
            }
            BoolFlag kind = new BoolFlag(false);
            result = ok && detectHeaderKind(dest, kind);
            if (result) {
                CharHolder c = new CharHolder('\u0000');
                IntHolder size = new IntHolder(0);

                result = true &&
                        dest.buffer.readFrom(stream) &&
                        CurrencySymbols.readCharInto(stream, c, false); dest.charA = c.value;
                result = result && CurrencySymbols.readCharInto(stream, c, false); dest.charB = c.value;
                result = result && CurrencySymbols.readCharInto(stream, c, false); dest.charC = c.value;
                result = result && CurrencySymbols.readCharInto(stream, c, false); dest.charD = c.value;
                result = result && CurrencySymbols.readCharInto(stream, c, false); dest.charE = c.value;
                result = result && CurrencySymbols.readCharInto(stream, c, false); dest.charF = c.value;

                result = result && CurrencySymbols.readIntInto(stream, size); dest.sizeA = size.value;
                result = result && CurrencySymbols.readIntInto(stream, size); dest.sizeB = size.value;
                result = result && CurrencySymbols.readIntInto(stream, size); dest.sizeC = size.value;
                result = result && CurrencySymbols.readIntInto(stream, size); dest.sizeD = size.value;
                result = result && CurrencySymbols.readIntInto(stream, size); dest.sizeE = size.value;
                result = result && CurrencySymbols.readIntInto(stream, size); dest.sizeF = size.value;
                result = result && CurrencySymbols.readIntInto(stream, size); dest.sizeG = size.value;
                result = result && CurrencySymbols.readIntInto(stream, size); dest.sizeH = size.value;
                result = result && CurrencySymbols.readIntInto(stream, size); dest.sizeI = size.value;
                result = result && CurrencySymbols.readIntInto(stream, size); dest.sizeJ = size.value;

                for (int v10 = 0; v10 < 109; v10++) {
                    result = result && CurrencySymbols.readIntInto(stream, size);
                    dest.table[v10] = size.value;
                }
                result = result && isValidHeader(dest);
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    private static boolean isValidHeader(FontRecord3 header) {
        if (header.charD < 7 || header.charD > 30 || header.charE > 30) return false;
        int itemCount = (1 << header.charD) / 4;
        long miniLimit = ((long) Integer.MAX_VALUE >> header.charE) + 1;
        return header.sizeC >= 0 && header.sizeJ >= 0 && header.sizeH >= 0
                && header.sizeJ <= maxSectorCount(header)
                && (long) header.sizeC * itemCount <= (long) maxSectorCount(header) + itemCount
                && header.sizeC <= 109 + (long) header.sizeJ * (itemCount - 1)
                && (long) header.sizeH * itemCount <= miniLimit + itemCount;
    }

    private static int maxSectorCount(FontRecord3 header) {
        return (Integer.MAX_VALUE - 512) / (1 << header.charD) + 1;
    }

    private static boolean isSectorIndex(FontRecord3 header, int sector) {
        return sector >= 0 && sector < maxSectorCount(header);
    }

    private static boolean isChainValid(int[] fat, int start, long length, int sectorSize, int maxIndex) {
        long sectorCount = (length + sectorSize - 1) / sectorSize;
        BitSet visited = new BitSet();
        int sector = start;
        for (long i = 0; i < sectorCount; i++) {
            if (sector < 0 || sector >= fat.length || sector > maxIndex || visited.get(sector)) return false;
            visited.set(sector);
            sector = fat[sector];
        }
        return true;
    }

    private static boolean writeHeader(AlignedReader writer, FontRecord3 header) {
        boolean result = CurrencySymbols.writeBytesRange(writer, header.data, 0, 8)
                && header.buffer.equalsStream(writer)
                && CurrencySymbols.writeChar(writer, header.charA)
                && CurrencySymbols.writeChar(writer, header.charB)
                && CurrencySymbols.writeChar(writer, header.charC)
                && CurrencySymbols.writeChar(writer, header.charD)
                && CurrencySymbols.writeChar(writer, header.charE)
                && CurrencySymbols.writeChar(writer, header.charF)
                && CurrencySymbols.writeIntSecond(writer, header.sizeA)
                && CurrencySymbols.writeIntSecond(writer, header.sizeB)
                && CurrencySymbols.writeIntSecond(writer, header.sizeC)
                && CurrencySymbols.writeIntSecond(writer, header.sizeD)
                && CurrencySymbols.writeIntSecond(writer, header.sizeE)
                && CurrencySymbols.writeIntSecond(writer, header.sizeF)
                && CurrencySymbols.writeIntSecond(writer, header.sizeG)
                && CurrencySymbols.writeIntSecond(writer, header.sizeH)
                && CurrencySymbols.writeIntSecond(writer, header.sizeI)
                && CurrencySymbols.writeIntSecond(writer, header.sizeJ);
        for (int i = 0; i < 109; i++) {
            result = result && CurrencySymbols.writeIntSecond(writer, header.table[i]);
        }
        return result;
    }

    private static boolean readDirectoryEntry(BinaryReader stream, FormatRecord4 entry) {
        boolean result;
        try {
            result = CurrencySymbols.readBytesChecked(stream, entry.data, 0, 64, true);
            entry.tag = CurrencySymbols.readCharSecond(stream);
            entry.kind = CurrencySymbols.readByte(stream);
            entry.flags = CurrencySymbols.readByte(stream);
            entry.first = CurrencySymbols.readIntSecond(stream);
            entry.second = CurrencySymbols.readIntSecond(stream);
            entry.third = CurrencySymbols.readIntSecond(stream);
            if (result) result = entry.header.readFrom(stream);
            entry.count = CurrencySymbols.readIntThird(stream);
            if (result) result = entry.primary.readRange(stream);
            if (result) result = entry.secondary.readRange(stream);
            entry.width = CurrencySymbols.readIntSecond(stream);
            entry.height = CurrencySymbols.readIntSecond(stream);
            entry.code = CurrencySymbols.readCharSecond(stream);
            CurrencySymbols.readByte(stream);
            CurrencySymbols.readByte(stream);
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    private static boolean writeDirectoryEntry(AlignedReader stream, FormatRecord4 data) {
        return CurrencySymbols.writeBytesRange(stream, data.data, 0, 64)
                && CurrencySymbols.writeCharSecond(stream, data.tag)
                && CurrencySymbols.writeByte(stream, data.kind)
                && CurrencySymbols.writeByte(stream, data.flags)
                && CurrencySymbols.writeIntSecond(stream, data.first)
                && CurrencySymbols.writeIntSecond(stream, data.second)
                && CurrencySymbols.writeIntSecond(stream, data.third)
                && data.header.equalsStream(stream)
                && CurrencySymbols.writeIntThird(stream, data.count)
                && data.primary.writeRange(stream)
                && data.secondary.writeRange(stream)
                && CurrencySymbols.writeIntSecond(stream, data.width)
                && CurrencySymbols.writeIntSecond(stream, data.height)
                && CurrencySymbols.writeCharSecond(stream, data.code)
                && CurrencySymbols.writeByte(stream, (byte) 0)
                && CurrencySymbols.writeByte(stream, (byte) 0);
    }

    private static boolean readDirectorySectors(final BinaryReader stream, FontRecord3 header, ObjectList entries, IntHolder segmentIndex, StringCache3 mustZero) {
        boolean ok = true;
        int sectorSize = 1 << header.charD;
        int entrySize = 128;
        int count = sectorSize / entrySize;
        for (int i = 0; i < count; i++) {
            EntryBlock block = new EntryBlock(segmentIndex.value);
            if (!readDirectoryEntry(stream, block.record)) {
                block.release();
                ok = false;
                break;
            } else if (block.record.kind == StorageType._stgty_invalid.typeCode) {
                block.release();
            } else {
                CurrencySymbols.addItem(entries, block, false);
            }
            segmentIndex.value++;
        }
        return ok;
    }

    private static boolean writeDirectorySectors(AlignedReader stream, FontRecord3 header, ObjectList entries, IntHolder offset, StringCache3 mustZero) {
        boolean ok = true;
        int sectorSize = 1 << header.charD;
        int entrySize = 128;
        int count = sectorSize / entrySize;
        int total = CurrencySymbols.sizeOf(entries);
        int written = MathUtils.clampNonNegative(count, total - offset.value);
        for (int i = 0; i < written; i++) {
            EntryBlock block = ((EntryBlock) CurrencySymbols.itemAtRaw(entries, offset.value));
            if (!writeDirectoryEntry(stream, block.record)) {
                ok = false;
                break;
            }
            offset.value++;
        }

        // fill the rest of the sector with empty entries
        if (written < count) {
            FormatRecord4 empty = new FormatRecord4();
            int invalid = StorageType._stgty_invalid.typeCode;
            empty.kind = (byte) invalid;
            for (int i2 = 0; i2 < count - written; i2++) {
                if (!writeDirectoryEntry(stream, empty)) {
                    ok = false;
                    break;
                }
            }
            empty.release();
            return ok;
        }
        return ok;
    }

    private static boolean readFatSectorIndexes(BinaryReader stream, FontRecord3 header, int[] indices) {
        int[] difat = null;
        int difatCount = header.sizeJ;
        if (difatCount > 0) {
            difat = new int[Math.max(0, header.sizeC - 109)];
            if (!readDifatChain(stream, header, difat)) return false;
        }
        int i = 0;
        int remaining = header.sizeC;
        // the first 109 indexes live in the header, the rest in the DIFAT chain
        while (--remaining >= 0) {
            if (i < 109) {
                indices[i] = header.table[i];
            } else {
                indices[i] = difat[i - 109];
            }
            i++;
        }
        return true;
    }

    private static boolean readFatSector(BinaryReader stream, FontRecord3 header, int sector, int[] table, int baseIdx) {
        if (!isSectorIndex(header, sector)) return false;
        int sOffset = 1 << header.charD;
        stream.seek(512 + sector * sOffset);
        int count = sOffset / 4;
        for (int i = 0; i < count; i++) {
            IntHolder slot = new IntHolder();
            if (!CurrencySymbols.readIntInto(stream, slot)) return false;
            table[(baseIdx + i)] = slot.value;
        }
        return true;
    }

    private static boolean readFatSectors(BinaryReader stream, FontRecord3 header, int[] slots, int slotCnt, int[] table, StringCache3 mustZero) {
        boolean ok = true;
        int sOffset = 1 << header.charD;
        int itemCount = sOffset / 4;
        int valIdx = 0;
        for (int i = 0; i < slotCnt; i++) {
            if (!readFatSector(stream, header, slots[i], table, valIdx)) {
                ok = false;
                break;
            }
            valIdx += itemCount;
        }
        return ok;
    }

    private static boolean readMiniFatSectors(BinaryReader stream, FontRecord3 header, int[] mainFat, int[] table, StringCache3 mustZero) {
        boolean ok = true;
        int miniCount = header.sizeH;
        if (miniCount <= 0) return ok;
        int sOffset = 1 << header.charD;
        int itemCount = sOffset / 4;
        int iPos = header.sizeG;
        int valIdx = 0;
        for (int i = 0; i < miniCount; i++) {
            if (iPos < 0 || iPos >= mainFat.length) return false;
            if (!readFatSector(stream, header, iPos, table, valIdx)) return false;
            valIdx += itemCount;
            iPos = mainFat[iPos];
        }
        return ok;
    }

    private static boolean readDirectoryChain(BinaryReader stream, FontRecord3 header, int[] fat, ObjectList entries, StringCache3 mustZero) {
        boolean ok = true;
        int sector = header.sizeD;
        IntHolder index = new IntHolder(0);
        BitSet visited = new BitSet();
        do {
            if (sector < 0 || sector >= fat.length || !isSectorIndex(header, sector) || visited.get(sector)) {
                ok = false;
                return ok;
            }
            visited.set(sector);
            stream.seek(512 + (1 << header.charD) * sector);
            if (!readDirectorySectors(stream, header, entries, index, mustZero)) {
                ok = false;
                return ok;
            }
        } while ((sector = fat[sector]) != -2);
        return ok;
    }

    private static boolean splitPathIntoEntries(TextBuffer3 text, ObjectList dest) {
        boolean found = false;
        int length = CurrencySymbols.lengthOrZero(text);
        if (length > 0) {
            int start = 1;
            while (CurrencySymbols.charAtOrNul(text, start - 1) == '\\') {
                int separator = CurrencySymbols.indexOfCharFrom(text, '\\', start);
                if (separator != 0xFFFFFFFF) {
                    CurrencySymbols.addItem(dest, CurrencySymbols.substring(text, start, separator - start), false);
                    start = separator + 1;

                } else {
                    if (length > start) {
                        CurrencySymbols.addItem(dest, CurrencySymbols.substring(text, start, length - start), false);
                        found = true;
                    }
                    break;
                }
            }
        }
        return found;
    }

    private static int findEntryByPath(NodeArray nodes, int nodeIdx, NodeArray components, int compIdx) {
        return findEntryByPath(nodes, nodeIdx, components, compIdx, new BitSet());
    }

    private static int indexOfEntry(NodeArray nodes, int number) {
        for (int i = 0, count = CurrencySymbols.sizeOrZero(nodes); i < count; i++) {
            if (((EntryBlock) CurrencySymbols.itemAtRaw(nodes, i)).size == number) return i;
        }
        return 0xFFFFFFFF;
    }

    private static int findEntryByPath(NodeArray nodes, int nodeIdx, NodeArray components, int compIdx, BitSet visited) {
        if (nodeIdx == 0xFFFFFFFF) return 0xFFFFFFFF;
        if (nodeIdx == 0xFFFFFFFF) return 0xFFFFFFFF;
        int pos = indexOfEntry(nodes, nodeIdx);
        if (pos == 0xFFFFFFFF || visited.get(pos)) return 0xFFFFFFFF;
        visited.set(pos);

        TextBuffer3 target = (TextBuffer3) CurrencySymbols.itemAt(components, compIdx);
        int result = 0xFFFFFFFF;
        EntryBlock node = (EntryBlock) CurrencySymbols.itemAt(nodes, pos);
        if (node.readFrom(target)) {
            if (node.isStreamType()) {
                result = pos;
            } else {
                result = findEntryByPath(nodes, node.record.third, components, compIdx + 1, visited);
            }
        } else if (node != null && node.record != null) {
            result = findEntryByPath(nodes, node.record.second, components, compIdx, visited);
            if (result == 0xFFFFFFFF) {
                result = findEntryByPath(nodes, node.record.first, components, compIdx, visited);
            }
        }
        return result;
    }

    private static boolean copyStreamToWriter(BinaryReader stream, FontRecord3 header, int[] fat, EntryBlock entry, AlignedReader output) {
        boolean ok = true;
        int sOffset = 1 << header.charD;
        int remaining = entry.record.height;
        int nextSlot = entry.record.width;
        if (!isChainValid(fat, nextSlot, remaining, sOffset, maxSectorCount(header) - 1)) return false;
        byte[] buffer = new byte[sOffset];
        while (remaining > 0) {
            int chunk = MathUtils.clampNonNegative(sOffset, remaining);
            stream.seek(512 + nextSlot * (1 << header.charD));
            if (!CurrencySymbols.readBytesChecked(stream, buffer, 0, chunk, true)) return false;
            if (!CurrencySymbols.writeBytesRange(output, buffer, 0, chunk)) {
                ok = false;
                break;
            }
            remaining -= chunk;
            nextSlot = fat[nextSlot];
        }
        return ok;
    }

    private static byte[] readStreamData(BinaryReader stream, FontRecord3 header, int[] fat, EntryBlock entry, IntHolder lengthOut) {
        int length = entry.record.height;
        if (length < 0 || !isChainValid(fat, entry.record.width, length, 1 << header.charD, maxSectorCount(header) - 1)) return null;
        byte[] result = new byte[length];
        int sOffset = 1 << header.charD;
        int remaining = length;
        int nextSlot = entry.record.width;
        int writePos = 0;
        while (remaining > 0) {
            int chunk = MathUtils.clampNonNegative(sOffset, remaining);
            stream.seek(512 + nextSlot * (1 << header.charD));
            if (!CurrencySymbols.readBytesChecked(stream, result, writePos, chunk, false)) {
                result = null;
                break;
            }
            remaining -= chunk;
            writePos += chunk;
            nextSlot = fat[nextSlot];
        }
        if (lengthOut != null) lengthOut.value = length;
        return result;
    }

    private static boolean copyMiniStreamToWriter(FontRecord3 header, int[] miniFat, BinaryReader source, EntryBlock entry, AlignedReader output) {
        boolean ok = true;
        int sOffset = 1 << header.charE;
        int remaining = entry.record.height;
        int nextSlot = entry.record.width;
        if (!isChainValid(miniFat, nextSlot, remaining, sOffset, Integer.MAX_VALUE >> header.charE)) return false;
        byte[] buffer = new byte[sOffset];
        while (remaining > 0) {
            int chunk = MathUtils.clampNonNegative(sOffset, remaining);
            source.seek((1 << header.charE) * nextSlot);
            if (!CurrencySymbols.readBytesChecked(source, buffer, 0, chunk, true)) return false;
            if (!CurrencySymbols.writeBytesRange(output, buffer, 0, chunk)) {
                ok = false;
                break;
            }
            remaining -= chunk;
            nextSlot = miniFat[nextSlot];
        }
        return ok;
    }

    private static byte[] readMiniStreamData(FontRecord3 header, int[] miniFat, BinaryReader stream, EntryBlock entry, IntHolder lengthOut) {
        int length = entry.record.height;
        if (length < 0 || !isChainValid(miniFat, entry.record.width, length, 1 << header.charE, Integer.MAX_VALUE >> header.charE)) return null;
        byte[] result = new byte[length];
        int sOffset = 1 << header.charE;
        int remaining = length;
        int nextSlot = entry.record.width;
        int writePos = 0;
        while (remaining > 0) {
            int chunk = MathUtils.clampNonNegative(sOffset, remaining);
            stream.seek((1 << header.charE) * nextSlot);
            if (!CurrencySymbols.readBytesChecked(stream, result, writePos, chunk, false)) {
                result = null;
                break;
            }
            remaining -= chunk;
            writePos += chunk;
            nextSlot = miniFat[nextSlot];
        }
        if (lengthOut != null) lengthOut.value = length;
        return result;
    }

    private static boolean copyDocumentStream(BinaryReader stream, TextBuffer3 path, AlignedReader output, StringCache3 mustZero) {
        boolean ok = false;
        ObjectList components = CurrencySymbols.newEmptyList();
        if (splitPathIntoEntries(path, components)) {
            FontRecord3 header = new FontRecord3();
            if (readHeader(stream, header)) {
                int[] mainFat = new int[header.sizeC];
                if (readFatSectorIndexes(stream, header, mainFat)) {
                    int sOffset = 1 << header.charD;
                    int itemCount = sOffset / 4;
                    int[] megaFat = new int[mainFat.length * itemCount];
                    if (readFatSectors(stream, header, mainFat, mainFat.length, megaFat, mustZero)) {
                        ObjectList dirEntries = CurrencySymbols.newEmptyList();
                        EntryBlock rootEntry;
                        int foundEntry;
                        if (readDirectoryChain(stream, header, megaFat, dirEntries, mustZero)
                                && (foundEntry = findEntryByPath(dirEntries, (rootEntry = (EntryBlock) CurrencySymbols.itemAt(dirEntries, 0)).record.third, components, 0)) != ~0) {
                            EntryBlock targetEntry = (EntryBlock) CurrencySymbols.itemAt(dirEntries, foundEntry);
                            if (header.sizeH <= 0 || targetEntry.record.height >= header.sizeF) {
                                ok = copyStreamToWriter(stream, header, megaFat, targetEntry, output);
                            } else {
                                int[] miniFat = new int[itemCount * header.sizeH];
                                if (readMiniFatSectors(stream, header, megaFat, miniFat, mustZero)) {
                                    BufferStream bufferStream = new BufferStream(4096);
                                    if (copyStreamToWriter(stream, header, megaFat, rootEntry, bufferStream)) {
                                        IntHolder lengthHolder = new IntHolder(0);
                                        byte[] bytes = bufferStream.toBytes(lengthHolder);
                                        ByteArrayStream readStream = new ByteArrayStream(bytes, lengthHolder.value);
                                        ok = copyMiniStreamToWriter(header, miniFat, readStream, targetEntry, output);
                                        readStream.release();
                                    }
                                    bufferStream.release();
                                }
                            }
                        }
                        CurrencySymbols.releaseAll(dirEntries);
                        if (dirEntries != null) dirEntries.release();
                    }
                }
            }
            header.release();
        }
        CurrencySymbols.releaseAll(components);
        if (components != null) {
            components.release();
        }
        return ok;
    }

    private static ObjectList loadDocumentTables(BinaryReader stream, ObjectHolder4 headerHolder, IntArrayHolder2 outFat, IntArrayHolder2 outMiniFat, StringCache3 mustZero) {
        ObjectList entries = null;
        FontRecord3 header = new FontRecord3();
        int[] mainFat = null;
        int[] megaFat = null;
        int[] miniFat = null;
        if (readHeader(stream, header)) {
            mainFat = new int[header.sizeC];
            if (readFatSectorIndexes(stream, header, mainFat)) {
                int sOffset = 1 << header.charD;
                int itemCount = sOffset / 4;
                megaFat = new int[mainFat.length * itemCount];
                if (readFatSectors(stream, header, mainFat, mainFat.length, megaFat, mustZero)) {
                    int mCount = header.sizeH;
                    miniFat = new int[mCount * itemCount];
                    if (readMiniFatSectors(stream, header, megaFat, miniFat, mustZero)) {
                        entries = CurrencySymbols.newEmptyList();
                        if (!readDirectoryChain(stream, header, megaFat, entries, mustZero))
                        {
                            CurrencySymbols.releaseAll(entries);
                            if (entries != null) {
                                entries.release();
                                entries = null;
                            }
                        }
                    }
                }
            }
        }
        headerHolder.value = header;
        outFat.indices = megaFat;
        outMiniFat.indices = miniFat;
        return entries;
    }

    private static byte[] readDocumentBytes2(BinaryReader stream, FontRecord3 header, int[] megaFat, int[] miniFat, EntryBlock rootTable, EntryBlock mainTable, IntHolder lengthOut, StringCache3 mustZero) {
        byte[] result = null;
        if (header.sizeH <= 0 || mainTable.record.height >= header.sizeF) {
            result = readStreamData(stream, header, megaFat, mainTable, lengthOut);
        } else {
            BufferStream buffer = new BufferStream(4096);

            if (copyStreamToWriter(stream, header, megaFat, rootTable, buffer)) {
                IntHolder lengthHolder = new IntHolder(0);
                byte[] bytes = buffer.toBytes(lengthHolder);
                ByteArrayStream newStream = new ByteArrayStream(bytes, lengthHolder.value);
                result = readMiniStreamData(header, miniFat, newStream, mainTable, lengthOut);
                newStream.release();
            }
            buffer.release();
        }
        return result;
    }

    public static byte[] readDocumentBytes(BinaryReader stream, TextBuffer3 path, IntHolder lengthOut, StringCache3 mustZero) {
        byte[] data = null;
        stream.seek(0L);
        BufferStream buffer = new BufferStream(4096);
        if (copyDocumentStream(stream, path, buffer, mustZero)) {
            data = buffer.toBytes(lengthOut);
        } else {
            lengthOut.value = 0;
        }
        buffer.release();
        return data;
    }

    public static ShapeTree readDocument(BinaryReader stream, StringCache3 mustZero) {
        ShapeTree doc = new ShapeTree();
        ObjectHolder4 headerHolder = new ObjectHolder4();
        IntArrayHolder2 outFat = new IntArrayHolder2();
        IntArrayHolder2 outMiniFat = new IntArrayHolder2();
        doc.root = loadDocumentTables(stream, headerHolder, outFat, outMiniFat, mustZero);
        doc.header = (FontRecord3) headerHolder.detach();
        doc.ints1 = outFat.indices;
        doc.ints2 = outMiniFat.indices;
        if (doc.root != null) {
            EntryBlock rootEntry = (EntryBlock) CurrencySymbols.itemAt(doc.root, 0);
            ObjectList flatList = CurrencySymbols.newEmptyList();
            for (int i = 0, count = CurrencySymbols.sizeOrZero(doc.root); i < count; i++) {
                EntryBlock entry = (EntryBlock) CurrencySymbols.itemAtRaw(doc.root, i);
                int color = TreeColor.de_black.code;
                boolean closed = (entry.record.flags & 1) == (byte) color;
                Element element = null;
                TextBuffer3 name = entry.toStream();
                int streamType = StorageType._stgty_stream.typeCode;
                if (entry.record.kind == (byte) streamType) {
                    IntHolder lengthHolder = new IntHolder(0);
                    byte[] payload = readDocumentBytes2(stream, doc.header, doc.ints1, doc.ints2, rootEntry, entry, lengthHolder, mustZero);
                    if (payload == null) {
                        if (name != null) {
                            name.release();
                        }
                        doc.release();
                        doc = null;
                        break;
                    }
                    element = new PayloadElement(payload, lengthHolder.value, name, closed);
                    ((PayloadElement) element).ownsPayload = true;
                } else {
                    int storageType = StorageType._stgty_storage.typeCode;
                    if (entry.record.kind == (byte) storageType) {
                        element = new ContainerNode(name, closed);
                    }
                }
                if (element != null) {
                    element.entry = entry;
                    CurrencySymbols.addItem(doc.list, element, false);
                    CurrencySymbols.insertItem(flatList, entry.size, element);
                }
                if (name != null) {
                    name.release();
                }
            }
            if (doc == null) {
                CurrencySymbols.releaseAll(flatList);
                if (flatList != null) flatList.release();
                return null;
            }
            int nCount = CurrencySymbols.sizeOrZero((NodeArray) doc.list);
            for (int i = 0; i < nCount; i++) {
                Element element = (Element) (CurrencySymbols.itemAtRaw(doc.list, i));
                if (element.entry.size == rootEntry.record.third) {
                    doc.current = element;
                }
                if (element.entry.record.first != ~0) {
                    element.left = (Element) (CurrencySymbols.itemAtRaw(flatList, element.entry.record.first));
                }
                if (element.entry.record.second != ~0) {
                    element.right = (Element) (CurrencySymbols.itemAtRaw(flatList, element.entry.record.second));
                }
                if (element.entry.record.third != ~0) {
                    Element childElement = (Element) (CurrencySymbols.itemAtRaw(flatList, element.entry.record.third));
                    ((ContainerNode) element).next = childElement;
                }
                element.entry = null;
            }
            int dCount = CurrencySymbols.sizeOrZero((NodeArray) doc.list);
            for (int i = 0; i < dCount; i++) {
                Element element = (Element) (CurrencySymbols.itemAtRaw(doc.list, i));
                if (element instanceof ContainerNode) {
                    ContainerNode dlist = (ContainerNode) element;
                    if (dlist.next != null) {
                        dlist.next.setOwner(dlist);
                    }
                }
            }
            CurrencySymbols.releaseAll(flatList);
            if (flatList != null) flatList.release();
            return doc;
        }
        doc.release();
        doc = null;
        return doc;
    }

    private static boolean readDifatChain(BinaryReader stream, FontRecord3 header, int[] indices) {
        int sOffset = 1 << header.charD;
        int sPos = header.sizeI;
        int itemCount = sOffset / 4;
        int ixPos = 0;
        for (int i = 0; i < header.sizeJ && ixPos < indices.length; i++) {
            if (!isSectorIndex(header, sPos)) return false;
            stream.seek(512 + sPos * (1 << header.charD));
            for (int lim = 0; lim < itemCount - 1 && ixPos < indices.length; lim++) {
                int[] arr = indices;
                int slot = ixPos;
                ixPos = slot + 1;
                int val = CurrencySymbols.readIntSecond(stream);
                arr[slot] = val;
                if (val == -2) break;
            }
            sPos = CurrencySymbols.readIntSecond(stream);
        }
        return true;
    }

    private static void setRootClassId(EntryBlock entry, int version) {
        Guid header = entry.record.header;
        if (version == 16) {
            header.data1 = 1686211856;
            header.data2 = '\u4F9B';
            header.data3 = '\u11CF';
            header.bytes[0] = -122;
            header.bytes[1] = -22;
            header.bytes[2] = 0;
            header.bytes[3] = -86;
            header.bytes[4] = 0;
            header.bytes[5] = -71;
            header.bytes[6] = 41;
            header.bytes[7] = -24;
        } else {
            header.data1 = 133382;
            header.data2 = '\u0000';
            header.data3 = '\u0000';
            header.bytes[0] = (byte)192;
            header.bytes[1] = 0;
            header.bytes[2] = 0;
            header.bytes[3] = 0;
            header.bytes[4] = 0;
            header.bytes[5] = 0;
            header.bytes[6] = 0;
            header.bytes[7] = (byte)70;
        }
    }

    private static ObjectList buildDirectory(TriState rootFlag, Element rootElem, NodeArray elements, int miniTotal, int version) {
        ObjectList entries = CurrencySymbols.newEmptyList();
        boolean flag = false;
        int sPos = 0;
        if (version == 16) flag = true;
        boolean rootClosed;
        if (rootFlag == TriState._invalid_bool) rootClosed = !flag; else
        rootClosed = rootFlag == TriState._true;
        int flags = rootClosed ? TreeColor.de_black.code : TreeColor.de_red.code;
        int idx = sPos;
        sPos = idx + 1;
        EntryBlock root = new EntryBlock(idx);
        root.record.kind = (byte) (StorageType._stgty_root).typeCode;
        root.writeTo(new TextBuffer3("Root Entry"));
        root.record.flags = (byte) flags;
        root.record.first = ~0;
        root.record.second = ~0;
        root.record.third = 1;
        root.record.width = ~1;
        setRootClassId(root, version);
        root.record.height = miniTotal;
        if (miniTotal > 0) {
            int mainTotal = largeSectorCount(elements);
            root.record.width = mainTotal;
        }
        CurrencySymbols.addItem(entries, root, false);
        int sat = 0;
        int ssat = 0;
        for (int i = 0, count = CurrencySymbols.sizeOrZero(elements); i < count; i++) {
            Element e = (Element) CurrencySymbols.itemAtRaw(elements, i);
            if (e == rootElem) {
                root.record.third = sPos;
            }
            int idx2 = sPos;
            sPos = idx2 + 1;
            EntryBlock dir = new EntryBlock(idx2);
            e.entry = dir;
            dir.writeTo(e.stream);
            flags = e.closed ? TreeColor.de_black.code : (e.dirty ? TreeColor.de_black.code : TreeColor.de_red.code);
            dir.record.flags = (byte) flags;
            dir.record.first = ~0;
            dir.record.second = ~0;
            if (e instanceof PayloadElement) {
                PayloadElement payloadElement = (PayloadElement) e;
                dir.record.kind = (byte) (StorageType._stgty_stream).typeCode;
                dir.record.third = ~0;
                dir.record.height = payloadElement.length;
                if (useMiniStreams && dir.record.height < 4096) {
                    dir.record.width = payloadElement.length == 0 ? ~1 : ssat;
                    ssat += (payloadElement.length + 64 - 1) / 64;
                } else {
                    dir.record.width = sat;
                    sat += (payloadElement.length + 512 - 1) / 512;
                }
            } else {
                dir.record.kind = (byte) (StorageType._stgty_storage).typeCode;
                dir.record.width = 0;
            }
            CurrencySymbols.addItem(entries, dir, false);
        }
        for (int i = 0, count = CurrencySymbols.sizeOrZero(elements); i < count; i++) {
            Element e = (Element) (CurrencySymbols.itemAtRaw(elements, i));
            if (e.left != null) {
                e.entry.record.first = e.left.entry.size;
            }
            if (e.right != null) {
                e.entry.record.second = e.right.entry.size;
            }
            if (e instanceof ContainerNode) {
                ContainerNode ce = (ContainerNode) e;
                if (ce.next != null) {
                    ce.entry.record.third = ce.next.entry.size;
                }
            }
        }
        for (int i = 0, count = CurrencySymbols.sizeOrZero(elements); i < count; i++) {
            Element e = (Element) (CurrencySymbols.itemAtRaw(elements, i));
            e.entry = null;
        }
        return entries;
    }

    private static int headerSectorCountOf(NodeArray elements) {
        int total = 0;
        if (useMiniStreams) {
            for (int i = 0, count = CurrencySymbols.sizeOrZero(elements); i < count; i++) {
                Element element = (Element) (CurrencySymbols.itemAtRaw(elements, i));
                if (element instanceof PayloadElement) {
                    PayloadElement payloadElement = (PayloadElement) element;
                    if (payloadElement.length < 4096) {
                        total += (payloadElement.length + 64 - 1) / 64 << 6;
                    }
                }
            }
        }
        return total = (total + 512 - 1) / 512;
    }

    private static int miniSectorCount(NodeArray elements) {
        int total = 0;
        if (useMiniStreams) {
            int count = CurrencySymbols.sizeOrZero(elements);
            for (int i = 0; i < count; i++) {
                Element element = (Element) (CurrencySymbols.itemAtRaw(elements, i));
                if (element instanceof PayloadElement) {
                    PayloadElement payloadElement = (PayloadElement) element;
                    if (payloadElement.length < 4096) {
                        total += (payloadElement.length + 64 - 1) / 64;
                    }
                }
            }
        }
        return total;
    }

    private static int miniFatSectorCount(NodeArray elements) {
        int count = miniSectorCount(elements);
        int result = count << 2;
        result = (result + 512 - 1) / 512;
        return result;
    }

    private static FontRecord3 buildHeader(FontRecord3 existingHeader, NodeArray elements) {
        FontRecord3 header = new FontRecord3();
        int fatSectors = computeHeaderSectorCount(elements);
        int mainTotal = largeSectorCount(elements);
        int ssat = headerSectorCountOf(elements);
        int mcat = miniFatSectorCount(elements);
        int lim = mainTotal + ssat + mcat;
        int xsatTotal = (fatSectors - 109 + 127 - 1) / 127;
        if (existingHeader != null) {
            header.data[0] = existingHeader.data[0];
            header.data[1] = existingHeader.data[1];
            header.data[2] = existingHeader.data[2];
            header.data[3] = existingHeader.data[3];
            header.data[4] = existingHeader.data[4];
            header.data[5] = existingHeader.data[5];
            header.data[6] = existingHeader.data[6];
            header.data[7] = existingHeader.data[7];
            header.charA = existingHeader.charA;
            header.charB = 3;
            header.charC = existingHeader.charC;
            header.charD = 9;
            header.charE = 6;
        } else {
            header.data[0] = (byte)208;
            header.data[1] = -49;
            header.data[2] = 17;
            header.data[3] = -32;
            header.data[4] = -95;
            header.data[5] = -79;
            header.data[6] = 26;
            header.data[7] = -31;
            header.charA = '>';
            header.charB = 3;
            header.charC = '\uFFFE';
            header.charD = 9;
            header.charE = 6;
        }
        header.charF = '\u0000';
        header.sizeA = 0;
        header.sizeB = 0;
        header.sizeC = fatSectors;
        header.sizeD = lim + xsatTotal + fatSectors;
        header.sizeE = 0;
        header.sizeJ = xsatTotal;
        if (xsatTotal != 0) {
            header.sizeI = lim;
        } else {
            header.sizeI = ~1;
        }
        header.sizeF = useMiniStreams ? 4096 : 0;
        if (mcat != 0) {
            header.sizeG = mainTotal + ssat;
        } else {
            header.sizeG = ~1;
        }
        header.sizeH = mcat;
        for (int i = 0; i < MathUtils.clampNonNegative(fatSectors, 109); i++) {
            header.table[i] = lim + xsatTotal + i;
        }
        for (int i = fatSectors; i < 109; i++) {
            header.table[i] = ~0;
        }
        return header;
    }

    private static int[] buildFatTable(FontRecord3 header, NodeArray elements, IntHolder sectorCountOut) {
        int[] table = null;
        int large = largeSectorCount(elements);
        int ssat = headerSectorCountOf(elements);
        int mcat = miniFatSectorCount(elements);
        int bcat = large + ssat + mcat;
        int bxsat = header.sizeC;
        int sxsat = header.sizeJ;
        int sat = directorySectorCount(elements);
        int extra = bcat + sxsat + bxsat + sat;
        sectorCountOut.value = extra;
        table = new int[extra];
        int d = 0;
        for (int i = 0, count = CurrencySymbols.sizeOrZero(elements); i < count; i++) {
            Element e = (Element) (CurrencySymbols.itemAtRaw(elements, i));
            if (e instanceof PayloadElement) {
                PayloadElement payloadElement = (PayloadElement) e;
                if (useMiniStreams) {
                    if (payloadElement.length < 4096) {
                        continue;
                    }
                }
                int len = (payloadElement.length + 512 - 1) / 512 - 1;
                for (int i2 = 0; i2 < len; i2++) {
                    table[d] = d + 1;
                    d++;
                }
                table[d] = ~1;
                d++;
            }
        }
        if (ssat > 0) {
            int len = ssat - 1;
            for (int i3 = 0; i3 < len; i3++) {
                table[d] = d + 1;
                d++;
            }
            table[d] = ~1;
            d++;
            len = mcat - 1;
            for (int i4 = 0; i4 < len; i4++) {
                table[d] = d + 1;
                d++;
            }
            table[d] = ~1;
            d++;
        }
        // DIFAT sectors
        for (int i5 = 0; i5 < sxsat; i5++) {
            table[d] = ~3;
            d++;
        }
        // FAT sectors
        for (int i6 = 0; i6 < bxsat; i6++) {
            table[d] = ~2;
            d++;
        }
        int len = sat - 1;
        for (int i = 0; i < len; i++) {
            table[d] = d + 1;
            d++;
        }
        table[d] = ~1;
        return table;
    }

    private static boolean writeDifat(AlignedReader stream, FontRecord3 header, NodeArray elements) {
        boolean result = true;
        if (header.sizeJ > 0) {
            int margin = 127;
            int total = largeSectorCount(elements) + headerSectorCountOf(elements) + miniFatSectorCount(elements);
            int sat = total + (header.sizeC - 109 + margin - 1) / margin + 109;
            int s = total;
            int remaining = header.sizeC - 109;
            while (remaining > 0) {
                int done = MathUtils.clampNonNegative(remaining, margin);
                for (int lim = 0; lim < done; lim++) {
                    result = result && CurrencySymbols.writeIntSecond(stream, sat++);
                }
                for (int lim = done; lim < margin; lim++) {
                    result = result && CurrencySymbols.writeIntSecond(stream, -1);
                }
                remaining -= done;
                if (remaining > 0) {
                    if (result) {
                        s++;
                        result = result && CurrencySymbols.writeIntSecond(stream, s);
                    }
                } else if (result) {
                    result = result && CurrencySymbols.writeIntSecond(stream, -2);
                }
            }
        }
        return result;
    }

    private static boolean writeFatEntries(AlignedReader stream, FontRecord3 header, int[] indices, int entryCount) {
        boolean ok = true;
        for (int i = 0; i < entryCount; i++) {
            ok = ok && CurrencySymbols.writeIntSecond(stream, indices[i]);
        }
        int recip = 1 << header.charD;
        int n = recip / 4;
        int mod = entryCount % n;
        if (mod > 0) {
            int lim = n - mod;
            for (int c = 0; c < lim; c++) {
                ok = ok && CurrencySymbols.writeIntSecond(stream, -1);
            }
        }
        return ok;
    }

    private static boolean writeDirectory(AlignedReader stream, FontRecord3 header, ObjectList entries, StringCache3 mustZero) {
        boolean ok = true;
        int count = CurrencySymbols.sizeOf(entries);
        IntHolder lock = new IntHolder(0);
        while (true) {
            if (!writeDirectorySectors(stream, header, entries, lock, mustZero)) return false;
            if (lock.value >= count) break;
        }
        return ok;
    }

    private static boolean writePadded(AlignedReader stream, byte[] data, int length, char alignment) {
        boolean ok = true;
        if (CurrencySymbols.writeBytesRange(stream, data, 0, length)) {
            int padded = (length + alignment - 1) / alignment * alignment;
            if (padded > length) {
                stream.padToMultiple(0, alignment);
                ok = true;
            }
        } else {
            ok = false;
        }
        return ok;
    }

    private static boolean writeStreams(AlignedReader stream, NodeArray elements, IntHolder megaPos) {
        boolean result = true;
        int iCount = CurrencySymbols.sizeOrZero(elements);
        for (int i = 0; i < iCount; i++) {
            Element e = (Element) (CurrencySymbols.itemAtRaw(elements, i));
            if (e instanceof PayloadElement) {
                PayloadElement payloadElement = (PayloadElement) e;
                if (!useMiniStreams) {
                    result = result && writePadded(stream, payloadElement.payload, payloadElement.length, '\u0200');
                } else if (payloadElement.length >= 4096) {
                    result = result && writePadded(stream, payloadElement.payload, payloadElement.length, '\u0200');
                }
            }
        }
        if (useMiniStreams) {
            int sPos = stream.getPosition();
            for (int i = 0, iCount2 = CurrencySymbols.sizeOrZero(elements); i < iCount2; i++) {
                Element e = (Element) (CurrencySymbols.itemAtRaw(elements, i));
                if (e instanceof PayloadElement) {
                    PayloadElement payloadElement = (PayloadElement) e;
                    if (payloadElement.length > 0 && payloadElement.length < 4096) {
                        result = result && writePadded(stream, payloadElement.payload, payloadElement.length, '@');
                    }
                }
            }
            int nPos = stream.getPosition();
            int megaCount = ((nPos - sPos) + 512 - 1) / 512;
            int mLen = ((megaCount) << 9);
            if (mLen > nPos - sPos) {
                if (result) {
                    stream.padToMultiple(0, 512);
                }
            }
            megaPos.value = nPos - sPos;
        }
        return result;
    }

    private static int largeSectorCount(NodeArray elements) {
        int total = 0;
        for (int i = 0, count = CurrencySymbols.sizeOrZero(elements); i < count; i++) {
            Element e = (Element) (CurrencySymbols.itemAtRaw(elements, i));
            if (e instanceof PayloadElement) {
                PayloadElement payloadElement = (PayloadElement) e;
                if (!useMiniStreams) {
                    total = total + (payloadElement.length + 512 - 1) / 512;
                } else if (payloadElement.length >= 4096) {
                    total = total + (payloadElement.length + 512 - 1) / 512;
                }
            }
        }
        return total;
    }

    private static int headerSectorCount(NodeArray elements) {
        int ssat = headerSectorCountOf(elements);
        int mcat = miniFatSectorCount(elements);
        return largeSectorCount(elements) + ssat + mcat;
    }

    private static int directorySectorCount(NodeArray file) {
        int total = 1 + CurrencySymbols.sizeOf(file);
        total = (total + 4 - 1) / 4;
        return total;
    }

    private static int computeHeaderSectorCount(NodeArray elements) {
        int sat = 0;
        int ssat = headerSectorCount(elements);
        int sat2 = directorySectorCount(elements);
        while (true) {
            int sat3 = 1;
            int lim = 127 - sat2;
            int count = ssat + sat;
            if (count > lim) {
                int delta = count - lim;
                sat3 += (delta + 127 - 1) / 127;
            }
            if (sat3 <= 109) return sat3;
            int next = ((sat3 - 109 + 127 - 1)) / 127;
            if (next <= sat) return sat3;
            sat = next;
        }
    }

    private static int[] buildMiniFatTable(NodeArray elements, IntHolder countOut) {
        int[] table = null;
        if (useMiniStreams) {
            int total = 0;
            for (int i = 0, count = CurrencySymbols.sizeOrZero(elements); i < count; i++) {
                Element e = (Element) (CurrencySymbols.itemAtRaw(elements, i));
                if (e instanceof PayloadElement) {
                    PayloadElement payloadElement = (PayloadElement) e;
                    if (payloadElement.length < 4096) {
                        total = total + (payloadElement.length + 64 - 1) / 64;
                    }
                }
            }
            if (total > 0) {
                table = new int[total];
                countOut.value = total;
                int idx = 0;
                for (int i = 0, count = CurrencySymbols.sizeOrZero(elements); i < count; i++) {
                    Element e = (Element) (CurrencySymbols.itemAtRaw(elements, i));
                    if (e instanceof PayloadElement) {
                        PayloadElement payloadElement = (PayloadElement) e;
                        if (payloadElement.length > 0) {
                            if (payloadElement.length < 4096) {
                                int c = ((payloadElement.length + 64 - 1) / 64) - 1;
                                for (int i2 = 0; i2 < c; i2++) {
                                    table[idx] = idx + 1;
                                    idx++;
                                }
                                table[idx] = ~1;
                                idx++;
                            }
                        }
                    }
                }
            }
        }
        return table;
    }

    private static boolean writeMiniFatEntries(AlignedReader writer, FontRecord3 header, int[] table, int count) {
        boolean ok = true;
        if (table != null) {
            for (int i = 0; i < count; i++) {
                ok = ok && CurrencySymbols.writeIntSecond(writer, table[i]);
            }
            int coff = 1 << header.charD;
            int cc = coff / 4;
            int rc = count % cc;
            if (rc != 0) {
                int lim = cc - rc;
                for (int c = 0; c < lim; c++) {
                    ok = ok && CurrencySymbols.writeIntSecond(writer, -1);
                }
            }
        }
        return ok;
    }

    public static boolean writeDocument(AlignedReader stream, int version, FontRecord3 copyHeader, TriState rootFlag, Element rootElem, NodeArray elements, StringCache3 mustZero) {
        boolean ok = false;
        ObjectList entries = null;
        FontRecord3 header = null;
        IntHolder miniFatCount = new IntHolder(0);
        int[] table = buildMiniFatTable(elements, miniFatCount);
        header = buildHeader(copyHeader, elements);
        if (writeHeader(stream, header)) {
            IntHolder megaTotal = new IntHolder(0);
            if (writeStreams(stream, elements, megaTotal)) {
                if (writeMiniFatEntries(stream, header, table, miniFatCount.value) && writeDifat(stream, header, elements)) {
                    IntHolder fatCount = new IntHolder(0);
                    int[] fatTable = buildFatTable(header, elements, fatCount);
                    if (writeFatEntries(stream, header, fatTable, fatCount.value)) {
                        entries = buildDirectory(rootFlag, rootElem, elements, megaTotal.value, version);
                        if (writeDirectory(stream, header, entries, mustZero)) {
                            ok = true;
                        }
                        CurrencySymbols.releaseAll(entries);
                        if (entries != null) entries.release();
                    }
                }
            }
        }
        header.release();
        return ok;
    }

    public static ByteBlock2 openDocument(ShapeTree doc, StringCache3 mustZero) {
        EntryBlock entry = (EntryBlock) CurrencySymbols.itemAt(doc.root, 0);
        int color = TreeColor.de_black.code;
        TriState rootFlag = (entry.record.flags & 1) == (byte) color ? TriState._true : TriState._false;
        return openDocumentInternal(0, doc.header, rootFlag, doc.current, doc.list, mustZero);
    }

    private static ByteBlock2 openDocumentInternal(int version, FontRecord3 copyHeader, TriState rootFlag, Element rootElem, NodeArray elements, StringCache3 mustZero) {
        ByteBuffer2 result = null;
        try {
            BufferStream buffer = new BufferStream(10240);
            if (writeDocument(buffer, 0, copyHeader, rootFlag, rootElem, elements, mustZero)) {
                result = buffer.detachBuffer();
            }
            buffer.release();
        } catch (Exception ex) {
            // write errors are ignored; whatever was produced so far is returned
        }
        return result;
    }

    public static boolean writeDocumentFromModel(AlignedReader stream, ShapeTree doc, StringCache3 mustZero) {
        EntryBlock entry = (EntryBlock) CurrencySymbols.itemAt(doc.root, 0);

        TriState rootFlag = TriState._invalid_bool;
        if (entry != null) {
            rootFlag = ((entry.record.flags & 1) == (byte) TreeColor.de_black.code) ? TriState._true : TriState._false;
        }
        return writeDocument(stream, 0, doc.header, rootFlag, doc.current, doc.list, mustZero);
    }

    public static ShapeTree newDocument() {
        ShapeTree doc;
        doc = new ShapeTree();
        return doc;
    }
}
