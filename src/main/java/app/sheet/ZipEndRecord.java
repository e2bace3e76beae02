/*
 * Holds the fields of a ZIP end record. read fills them from a BinaryReader and write sends them
 * to an AlignedReader in the same order, so a record that is read and then written keeps its
 * layout. The comment bytes follow the fixed fields and are present only when commentLength is
 * above zero.
 */
package app.sheet;

public final class ZipEndRecord extends RefCountedObject
{
        private int    signature;
        public char diskNumber;
        public char centralDirDisk;
        public char entriesOnDisk;
        public char totalEntries;
        public int  centralDirSize;
        public int  centralDirOffset;
        public char commentLength;
        /**
         * After read this holds commentLength + 1 bytes, the last one a zero terminator that write
         * never sends.
         */
        public byte comment[];

        public ZipEndRecord()
        {
                signature        = 0x06054b50;
                diskNumber       = 0;
                centralDirDisk   = 0;
                entriesOnDisk    = 0;
                totalEntries     = 0;
                centralDirSize   = 0;
                centralDirOffset = 0;
                commentLength    = 0;
                comment          = null;
        }

        @Override
        public final void dispose()
        {
            comment = null;
        }

        public final boolean read(BinaryReader reader)
        {
                signature        = CurrencySymbols.readIntThird(reader);
                diskNumber       = CurrencySymbols.readCharValue(reader);
                centralDirDisk   = CurrencySymbols.readCharValue(reader);
                entriesOnDisk    = CurrencySymbols.readCharValue(reader);
                totalEntries     = CurrencySymbols.readCharValue(reader);
                centralDirSize   = CurrencySymbols.readIntSecond(reader);
                centralDirOffset = CurrencySymbols.readIntSecond(reader);
                commentLength    = CurrencySymbols.readCharValue(reader);

                // commentLength is a char, so it is unsigned and ranges from 0 to 65535. At zero
                // no bytes are read and comment keeps its earlier value, which is null after
                // construction.
                if (commentLength > 0)
                {
                        // For a commentLength of 5 this allocates 6 bytes, fills indices 0 to 4
                        // from the reader and sets index 5 to zero.
                        comment    = new byte[(commentLength + 1)];
                        CurrencySymbols.readBytes(reader, comment, commentLength);
                        comment[commentLength] = 0;
                }

                return true;
        }

        public final boolean write(AlignedReader writer)
        {
                boolean b;

                b = CurrencySymbols.writeIntThird(writer, signature);
                b = b && CurrencySymbols.writeCharValue(writer, diskNumber);
                b = b && CurrencySymbols.writeCharValue(writer, centralDirDisk);
                b = b && CurrencySymbols.writeCharValue(writer, entriesOnDisk);
                b = b && CurrencySymbols.writeCharValue(writer, totalEntries);
                b = b && CurrencySymbols.writeIntSecond(writer, centralDirSize);
                b = b && CurrencySymbols.writeIntSecond(writer, centralDirOffset);
                b = b && CurrencySymbols.writeCharValue(writer, commentLength);

                // Only the first commentLength bytes go out, so the added zero byte is left
                // behind. Like the fixed fields, this step is skipped once an earlier write has
                // failed.
                if (commentLength > 0)
                  b = b && CurrencySymbols.writeBytesSized(writer,
                                 comment,
                                 0,
                                 commentLength);

                return b;
        }
}
