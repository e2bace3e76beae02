/*
 * A pixel block stored as three little-endian 16-bit fields (width, pitch and height) followed by
 * raw pixel bytes. readFrom and writeTo move the shared offset past each field and then past the
 * pixel data. Both compute the data length the same way as dataSize, so totalSize equals the
 * number of bytes writeTo produces.
 */
package app.sheet;

final class PixelBlock extends DrawingRecord2
{
   public char width;
   private char pitch;
   public char height;
   public byte[] pixels;
   

   public PixelBlock()
   {
      width = 0;
      pitch = 0;
      height = 0;
      pixels = null;
   }


   public final @Override void dispose()
   {
      pixels = null;
   }


   public final boolean readFrom(byte[] array, IntHolder offsets)
   {
      int rsz;

      // Reading fails without moving the offset if fewer than six header bytes remain.
      if (offsets.value < 0 || array.length - offsets.value < 6)
         return false;
      // The low byte comes first: bytes 0x10 and 0x02 give a width of 0x0210, which is 528.
      this.width = (char)((array[offsets.value] & 0xFF) + ((array[offsets.value + 1] & 0xFF) << 8));
      if (offsets != null)
      {
         offsets.value += 2;
      }
      this.pitch = (char)((array[offsets.value] & 0xFF) + ((array[offsets.value + 1] & 0xFF) << 8));
      if (offsets != null)
      {
         offsets.value += 2;
      }
      this.height = (char)((array[offsets.value] & 0xFF) + ((array[offsets.value + 1] & 0xFF) << 8));
      if (offsets != null)
      {
         offsets.value += 2;
      }
      // For example, width 16 with height 8 gives 128 bytes, and width 16 with height 0xFFF0 gives
      // 64.
      rsz = this.width;
      if (this.height == 0xFFF0)
         rsz <<= 2;
      else
         rsz *= this.height;
      // A zero width or height reads no data and leaves pixels null.
      if (rsz > 0)
      {
         // If the pixel data would run past the array, the method fails after the offset has
         // already moved past the header.
         if (rsz > array.length - offsets.value)
            return false;
         this.pixels = new byte[rsz];
         ArrayUtil.copyBytesAt(this.pixels, 0, array, offsets.value, rsz);
         if (offsets != null)
         {
            offsets.value += rsz;
         }
      }
      return true;
   }


   public final int totalSize()
   {
      int n;
      n = 6 + dataSize();
      return n;
   }


   // a height of 0xFFF0 means four bytes per unit of width
   private int dataSize()
   {
      int n;
      n = 0;
      n += this.height == 0xFFF0 ? this.width << 2 : this.width * this.height;
      return n;
   }


   public final boolean writeTo(byte[] array, IntHolder offsets)
   {
      int rsz;

      // writeTo checks no bounds. The caller must supply at least totalSize bytes from the offset,
      // and pixels must hold at least the computed data length.
      array[offsets.value] = (byte)(short)this.width;
      array[offsets.value + 1] = (byte)((short)this.width >>> 8 & 0xFF);
      offsets.value += 2;
      array[offsets.value] = (byte)(short)this.pitch;
      array[offsets.value + 1] = (byte)((short)this.pitch >>> 8 & 0xFF);
      offsets.value += 2;
      array[offsets.value] = (byte)(short)this.height;
      array[offsets.value + 1] = (byte)((short)this.height >>> 8 & 0xFF);
      offsets.value += 2;
      rsz = this.width;
      if (this.height == 0xFFF0)
         rsz <<= 2;
      else
         rsz *= this.height;
      if (rsz > 0)
      {
         ArrayUtil.copyBytesAt(array, offsets.value, this.pixels, 0, rsz);
         offsets.value += rsz;
      }
      return true; 
   }
}
