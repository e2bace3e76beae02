/*
 * Growable byte buffer on top of ByteBlock2, where the inherited data array gives the capacity and
 * the private length counts the bytes in use. Appends and replaceRange grow the array to the
 * larger of the needed size and double the capacity, copying only the used prefix across. reserve
 * marks the whole new array as used, while resize starts it empty. setContents copies in outside
 * bytes and sets the length to match.
 */
package app.sheet;

public final class ByteBuffer2 extends ByteBlock2 {

	private int length = 0;

	public final ByteBuffer2 reserve(int size)
	{
		super.reset();

		// Every new byte counts as used, so size() equals size straight away.
		data = new byte[size];
		this.length = size;

		return this;
	}

	public final ByteBuffer2 resize(int size)
	{
		super.reset();
		data = new byte[size];
		this.length = 0;
		return this;
	}

	public final ByteBuffer2 setContents(byte[] new_data, int size)
	{
		super.assignCopy(new_data, size);
		this.length = size;
		return this;
	}

	@Override
	public final int size()
	{
		return length;
	}

	public final void truncate(int new_length)
	{
		// Shrinking only moves the length; growing appends zero bytes, so the new tail reads as
		// zero.
		if (new_length < this.length)
			this.length = new_length;
		else if (new_length > this.length)
			append4(new byte[new_length - this.length], 0, (new_length - this.length));
		return;
	}

	public final byte[] array()
	{
		return data;
	}

	public final void append4(byte[] new_data, int offset, int length)
	{
		final int new_max_size;
		final int last_length;
		final int capacity;

		last_length = this.length;
		new_max_size = this.length + length;
		// the inherited size is the allocated capacity of the array
		capacity = super.size();

		if (new_max_size > capacity)
		{
			byte[] new_buffer;
			int buf_size;

			// Example: with capacity 8 and length 6, appending 5 bytes needs 11, so the array
			// grows to max(11, 16) = 16.
			buf_size = MathUtils.maxInt(new_max_size, capacity << 1);
			new_buffer = new byte[buf_size];

			if (last_length > 0)
				System.arraycopy(data, 0, new_buffer, 0, last_length);

			data = new_buffer;
		}

		System.arraycopy(new_data, offset, data, last_length, length);

		this.length = new_max_size;
	}

	public final void appendBytes(byte[] new_data, int length)
	{
		append4(new_data, 0, length);
	}

	public final void appendBuffer(ByteBlock2 byte_buffer)
	{
		append4(byte_buffer.getData(), 0, byte_buffer.size());
	}

	public final void appendByte(byte data_byte)
	{
		final int last_length;
		final int need_size;
		final int capacity;

		last_length = this.length;
		need_size = this.length + 1;
		capacity = super.size();

		if (need_size > capacity)
		{
			byte[] new_buffer;
			final int new_capacity;

			new_capacity = MathUtils.maxInt(need_size, capacity << 1);
			new_buffer = new byte[new_capacity];

			if (last_length > 0) {
				System.arraycopy(data, 0, new_buffer, 0, last_length);
			}

			data = new_buffer;
		}

		data[last_length] = data_byte;
		this.length = need_size;
	}

	public final void replaceRange(IntSpan span, byte[] new_data, int offset, int length)
	{
		final int new_max_size;
		final int old_size;
		final int tail_size;
		final int chunk_size;
		final int capacity;

		old_size = this.length;
		chunk_size = span.length;
		// tail_size counts the bytes after the span that must move; the new length is the old
		// length minus the span plus the inserted length.
		tail_size = old_size - ((span.start) + (chunk_size));
		new_max_size = ((old_size - chunk_size) + length);
		capacity = super.size();

		if (new_max_size > capacity)
		{
			byte[] new_buffer;

			new_buffer = new byte[MathUtils.maxInt(new_max_size, capacity << 1)];

			if (span.start > 0) {
				System.arraycopy(data, 0, new_buffer, 0, span.start);
			}

			if (tail_size > 0) {
				// The tail lands just after the inserted bytes, at span.start + length.
				System.arraycopy(data, ((span.start) + (span.length)), new_buffer, (span.start + length), tail_size);
			}

			data = new_buffer;
		} else if (new_max_size != old_size) {
			if (tail_size > 0) {
				System.arraycopy(data, ((span.start) + (span.length)), data, (span.start + length), tail_size);
			}
		}

		if (length > 0) {
			System.arraycopy(new_data, offset, data, span.start, length);
		}

		this.length = new_max_size;
	}

	public final void setByte(int pos, byte data_byte)
	{
		data[pos] = data_byte;
	}

	@Override
	public final ByteBlock2 assignCopy(byte[] source, int size)
	{
		return setContents(source, size);
	}

	@Override
	public final ByteBlock2 reset()
	{
		super.reset();
		return this;
	}

	@Override
	public final RefCountedObject clearCopy()
	{
		super.reset();
		return this;
	}

	public ByteBuffer2() {
		length = 0;
	}
}
