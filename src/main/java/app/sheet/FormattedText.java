/*
 * Holds an encoded formula as bytes plus a format code, and builds a ChainMatcher from them on
 * demand for searching. search marks the decoded form dirty, and getCode, getLength, copy and the
 * write methods first call decodeIfDirty, which encodes the decoder's state back into bytes and a
 * new code. Loading through setFrom or loadFromSource drops the bytes, the decoder and any pending
 * edits.
 */
package app.sheet;

final class FormattedText extends RefCountedObject
{
	public FormattedText()
	{
		this.bytes = null;
		this.code = '\0';
		this.decoder = null;
		this.dirty = false;
	}

	//overrides
	@Override
	public final void dispose()
	{
		if (this.bytes != null)
		{
			this.bytes.release();
			this.bytes = null;
		}
		if (this.decoder != null)
		{
			this.decoder.release();
			this.decoder = null;
		}
	}
	
	/**
	 * The copy gets the current encoded bytes and code but no decoder; it builds its own when one
	 * is needed.
	 */
	public final FormattedText copy()
	{
		FormattedText result;
		result = new FormattedText();
		if (this.bytes != null)
		{
			this.decodeIfDirty(); //this can replace this.bytes
			result.bytes = new ByteBlock2().assignCopy(this.bytes.getData(), this.bytes.size());
		}
		result.code = this.code;
		return result;
	}

	public final char getCode()
	{
		this.decodeIfDirty();
		return this.code;
	}

	public final int getLength()
	{
		int result;
		result = 0;
		if (this.bytes != null)
		{
			this.decodeIfDirty();
			result = this.bytes.size();
		}
		return result;
	}

	/**
	 * The old decoder is dropped because it was built from the old bytes. Returns false when
	 * readObject yields no bytes.
	 */
	public final boolean setFrom(BinaryReader s, char inputFormat, int valueFrom)
	{
		boolean b;
		b = false;
		if (this.bytes != null)
		{
			this.bytes.release();
			this.bytes = null;
		}
		if (this.decoder != null)
		{
			this.decoder.release();
			this.decoder = null;
		}

		//setting value implies new content.
		this.dirty = false;

		this.code = inputFormat;
		this.bytes = CurrencySymbols.readObject(s, valueFrom, false);

		if (this.bytes != null)
		{
			b = true;
		}
		return b;
	}

	/**
	 * A leading code of 0 means no content: bytes stay null, code keeps its previous value, and
	 * the call returns true. Otherwise the code is passed to setFrom both as the format and as the
	 * readObject argument.
	 */
	public final boolean loadFromSource(BinaryReader s)
	{
		boolean d;
		char valueFrom;
		if (this.bytes != null)
		{
			this.bytes.release();
			this.bytes = null;
		}

		if (this.decoder != null)
		{
			this.decoder.release();
			this.decoder = null;
		}

		//setting value implies new content.
		this.dirty = false;

		d = true;
		valueFrom = CurrencySymbols.readCharValue(s);
		if (valueFrom > 0)
		{
			d = this.setFrom(s, valueFrom, valueFrom);
		}
		return d;
	}

	public final boolean matches(AlignedReader mf)
	{
		boolean result;
		decodeIfDirty();
		result = CurrencySymbols.writeBytes(mf, this.bytes);
		return result;
	}

	/**
	 * Writes the code, then the bytes only when the code is non-zero, the same layout that
	 * loadFromSource reads.
	 */
	public final boolean matchesAt(AlignedReader mf) 
	{
		boolean b;
		b = true;

		char code = this.getCode();
		b = b && CurrencySymbols.writeCharValue(mf, code);
		if (code > 0)
		{
			b = b && CurrencySymbols.writeBytes(mf, this.bytes);
		}
		return b;
	}

	public final boolean search(RangeMatcher2 matcher, char rawFrom, char itemSizeInBytes)
	{
		boolean b;
		b = true;
		if (this.bytes != null)
		{
			if (this.decoder == null)
			{
				this.decoder = EscherUtil.createDecoder(this.bytes.getData(), 0, this.bytes.size(), this.code);
			}
			if (this.decoder != null)
			{
				b = this.decoder.matchAll(matcher, rawFrom, itemSizeInBytes);
				//the decoded content may have changed, so it is encoded again on the next read
				this.dirty = true;
			}
		}
		return b;
	}

	/** The formula that the bytes hold; null when they hold none or a token that no class reads. */
	public final ChainMatcher getDecoder()
	{
		if (this.decoder == null && this.bytes != null)
		{
			this.decoder = EscherUtil.createDecoder(this.bytes.getData(), 0, this.bytes.size(), this.code);
		}
		return this.decoder;
	}

	/**
	 * If encoding fails, the old bytes and code stay, but dirty is still cleared, so those edits
	 * are not encoded on a later read.
	 */
	private void decodeIfDirty()
	{
		char code;
		CharHolder x;
		boolean b;
		BufferStream output;
		x = new CharHolder('\0');

		if (this.dirty)
		{
			output = new BufferStream(100);
			b = this.decoder.matchSequenceInto(output, x);
			if (b)
			{
				if (this.bytes != null)
				{
					this.bytes.release();
					this.bytes = null;
				}
				this.bytes = output.detachBuffer();
				code = x.value;
				this.code = code;
			}
			output.release();
			this.dirty = false;
		}
	}

	private ByteBlock2 bytes;
	private char code;
	private ChainMatcher decoder;
	private boolean dirty;
}
