/*
 * Holds the three values of a ZIP data descriptor: the CRC, the compressed size and the
 * uncompressed size. read and write move them between a reader and a writer in that fixed order.
 */
package app.sheet;

public final class ZipDataDescriptor extends RefCountedObject
{
        public int crc;
        public int compressedSize;
        public int uncompressedSize;

        public ZipDataDescriptor()
        {
                crc               = 0;
                compressedSize    = 0;
                uncompressedSize  = 0;
        }

        @Override
        public final void dispose()
        {
        }

        public final boolean read(BinaryReader reader)
        {
                crc                      = CurrencySymbols.readIntThird(reader);
                compressedSize           = CurrencySymbols.readIntSecond(reader);
                uncompressedSize         = CurrencySymbols.readIntSecond(reader);

                return true;
        }

        public final boolean write(AlignedReader writer)
        {
                boolean b;

                // Each write is chained with &&, so once one write fails the later ones are
                // skipped and false is returned.
                b = CurrencySymbols.writeIntThird(writer, crc);
                b = b && CurrencySymbols.writeIntSecond(writer, compressedSize);
                b = b && CurrencySymbols.writeIntSecond(writer, uncompressedSize);

                return b;
        }
}
