/*
 * Drawing record with record type 0xF010, version and instance 0, and an empty body, so it reads
 * nothing and its total size is the 8-byte header.
 */
package app.sheet;

class PlaceholderRecord extends DrawingRecord2 {
	public PlaceholderRecord() {
		this.setHeaderFields((byte)0, (char)0, '\uf010');
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean readBody(ByteArrayStream stream) {
		return super.readBody(stream);
	}

	@Override
	public int getBodySize() {
		return super.getBodySize();
	}

	@Override
	public boolean writeBody(BufferStream stream) {
		return super.writeBody(stream);
	}
}
