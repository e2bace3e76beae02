/*
 * A picture shape that owns a retained image Cell, four inset margins, four crop margins and a
 * mask entry. Image bytes enter through setImageData, assignImageData or a copy; getSegmentCount
 * then fills in an unknown image type from the bytes and hands the picture to ChartPartConverter
 * when the shape sits in a group whose context has an owner. Serialization writes an int length,
 * the encoded image and the four insets, and readFrom reads them back in that order.
 */
package app.sheet;

import java.io.ByteArrayOutputStream;

public final class PictureShape extends PathShape
{
	public Cell image;
	
	// 偏离
	public double insetLeft;
	public double insetTop;
	public double insetRight;
	public double insetBottom;
	
	// 裁剪
	public double cropLeft;
	public double cropTop;
	public double cropRight;
	public double cropBottom;
	
	public BlipStoreEntryRecord mask;
	
	public PictureShape(RefCountedObject owner, TextBuffer3 type)
	{
		super(owner, type);
		
		this.image = new Cell();
		this.insetLeft = 0.0;
		this.insetTop = 0.0;
		this.insetRight = 0.0;
		this.insetBottom = 0.0;
		this.cropLeft = 0.0;
		this.cropTop = 0.0;
		this.cropRight = 0.0;
		this.cropBottom = 0.0;
		this.mask = null;
	}

	@Override
	public void dispose()
	{
		if (this.image != null)
		{
			// The image is released and the field set to null, so later calls that use image
			// directly would throw NullPointerException.
			this.image.release();
			this.image = null;
		}
	}
	
	@Override
	public void buildPath(boolean fast)
	{
		this.childList = this.computeGeometry(this.owner, fast);
	}
	
	@Override
	public ShapeNode3 createInstance()
	{
		return new PictureShape(this.parent, this.owner);
	}
	
	@Override
	public void copyPropertiesTo(ShapeNode3 dest)
	{
		PictureShape target = (PictureShape)dest;
		super.copyPropertiesTo(target);
		// The target's type is checked before the copy overwrites it; only a target that had no
		// known image has its type detected and its picture pushed to the container.
		boolean targetHasImage = target.image.type != ImageType._it_unknown;
		this.image.copyTo(target.image);
		if (!targetHasImage)
			target.getSegmentCount();
		target.insetLeft = this.insetLeft;
		target.insetTop = this.insetTop;
		target.insetRight = this.insetRight;
		target.insetBottom = this.insetBottom;
		target.cropLeft = this.cropLeft;
		target.cropTop = this.cropTop;
		target.cropRight = this.cropRight;
		target.cropBottom = this.cropBottom;
	}
	
	@Override
	public void copyPropertiesToRaw(ShapeNode3 dest)
	{
		PictureShape target = (PictureShape)dest;
		super.copyPropertiesToRaw(target);
		this.image.copyTo(target.image);
		target.insetLeft = this.insetLeft;
		target.insetTop = this.insetTop;
		target.insetRight = this.insetRight;
		target.insetBottom = this.insetBottom;
		target.cropLeft = this.cropLeft;
		target.cropTop = this.cropTop;
		target.cropRight = this.cropRight;
		target.cropBottom = this.cropBottom;
	}
	
	public void setImage(Cell image)
	{
		// Assigning the current instance does nothing; otherwise the old image is released before
		// the new one is retained, and null leaves the shape without an image.
		if (this.image != image)
		{
			if (this.image != null)
			{
				this.image.release();
				this.image = null;
			}
			this.image = (Cell)(image == null ? null : image.retain());
		}
	}
	
	public void setImageData(ByteBlock2 data, ImageType type)
	{
		this.assignImageData(data, type);
		this.getSegmentCount();
	}
	
	/**
	 * Stores the payload and type without detection, pushing or update, unlike setImageData.
	 */
	public void assignImageData(ByteBlock2 data, ImageType type)
	{
		this.image.setPayload(data);
		this.image.type = type;
	}
	
	private void getSegmentCount()
	{
		Cell image = this.image;
		ByteBlock2 data = image.payload;
		if (data != null)
		{
			byte[] buffer = data.getData();
			int length = CurrencySymbols.sizeOf(data);
			if (this.image.type == ImageType._it_unknown)
			{
				// Bytes 1..3 of a PNG signature are 'P', 'N', 'G'
				if (buffer[1] == 80 && buffer[2] == 78 && buffer[3] == 71)
					this.image.type = ImageType._it_png;
				else
					this.image.type = ImageType._it_jpeg;
			}
			ShapeContainer container = this.parentGroup;
			if (container != null)
			{
				TextBuffer3 title = this.image.text;
				// The picture is handed on only when parentGroup is set, resolveParent yields a
				// GroupShape3 and that group's context has a non-null owner; propagateUpdate runs
				// in every case.
				RefCountedObject parentObject = this.resolveParent();
				if (parentObject instanceof GroupShape3)
				{
					GroupShape3 group = (GroupShape3)parentObject;
					ShapeTable veeWorkbook = group.context.owner;
					if (veeWorkbook != null)
					{
						ChartPartConverter.setPicture(container, '\u0104', this.mask, buffer, length, this.image.type, title, veeWorkbook);
					}
				}
			}
		}
		this.propagateUpdate();
	}

	public boolean hasInsets()
	{
		// True as soon as any one inset is non-zero.
		if (this.insetLeft != 0.0)
		{
			return true;
		}
		else if (this.insetTop != 0.0)
		{
			return true;
		}
		else if (this.insetRight != 0.0)
		{
			return true;
		}
		else if (this.insetBottom != 0.0)
		{
			return true;
		}
		return false;
	}
	
	public void readInsets(DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom)
	{
		double v = this.insetLeft;
		double m;
        left.value = v;
        
		m = this.insetTop;
        top.value = m;
        
		double v1 = this.insetRight;
        right.value = v1;
        
		double v2 = this.insetBottom;
        bottom.value = v2;
	}
	
	@Override
	public int getRecordSize()
	{
		int size = super.getRecordSize();
		// 4 bytes for the length int, the encoded image and 8 bytes for each of the four insets,
		// matching what checkCompatible writes.
		size += 4;
		size += this.image.encodedSize();
		size += 8;
		size += 8;
		size += 8;
		size += 8;
		return size;
	}
	
	@Override
	public boolean readFrom(BinaryReader reader, LinkedSource store)
	{
		boolean ok = super.readFrom(reader, store);
		if (ok)
		{
			int len = CurrencySymbols.readIntSecond(reader);
			// A negative length fails the read; a zero length gives an empty buffer that
			// image.read still parses.
			byte[] buf = len < 0 ? null : readImageBytes(reader, len);
			ok = buf != null;
			if (ok)
			{
				IntHolder pos = new IntHolder(0);
				this.image.read(buf, pos);
				this.insetLeft = CurrencySymbols.readDouble(reader);
				this.insetTop = CurrencySymbols.readDouble(reader);
				this.insetRight = CurrencySymbols.readDouble(reader);
				this.insetBottom = CurrencySymbols.readDouble(reader);
			}
		}
		return ok;
	}
	
	private static byte[] readImageBytes(BinaryReader reader, int len)
	{
		// Bytes are read in chunks of at most 8192, so a large declared length does not allocate
		// its full buffer until the data is really there; for len 20000 the reads are 8192, 8192
		// and 3616.
		byte[] chunk = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = len;
		while (remaining > 0)
		{
			int n = Math.min(remaining, chunk.length);
			if (!CurrencySymbols.readBytesChecked(reader, chunk, 0, n, true))
				return null;
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	@Override
	public boolean checkCompatible(AlignedReader writer, LinkedSource store)
	{
		boolean bl = super.checkCompatible(writer, store);
		int len = this.image.encodedSize();
		if (bl)
		{
			bl = CurrencySymbols.writeIntSecond(writer, len);
		}
		// The image is encoded into the buffer even when an earlier write has failed; only the
		// later writes are skipped.
		byte[] buf = new byte[len];
		IntHolder pos = new IntHolder(0);
		this.image.write(buf, pos);
		if (bl)
		{
			bl = CurrencySymbols.writeBytesRange(writer, buf, 0, len);
		}
		if (bl)
		{
			bl = CurrencySymbols.writeDouble(writer, this.insetLeft);
		}
		if (bl)
		{
			bl = CurrencySymbols.writeDouble(writer, this.insetTop);
		}
		if (bl)
		{
			bl = CurrencySymbols.writeDouble(writer, this.insetRight);
		}
		if (bl)
		{
			bl = CurrencySymbols.writeDouble(writer, this.insetBottom);
		}
		return bl;
	}
}
