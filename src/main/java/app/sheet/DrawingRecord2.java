/*
 * Base for drawing records: each has an 8-byte header and a body, and subclasses override
 * readBody, getBodySize, writeBody and visitBody. readFields reads the header and then the body,
 * while writeFields first sets the header length from getBodySize, so a subclass must keep
 * getBodySize equal to what writeBody writes. Records link to a parent so that instance changes
 * travel upward.
 */
package app.sheet;

public class DrawingRecord2 extends RefCountedObject {
	public DrawingRecord3 header = null;
	public ObjectList children = null;
	public DrawingRecord2 parent = null;

	public DrawingRecord2() {
		this.header = new DrawingRecord3();
		this.children = null;
		this.parent = null;
	}

	@Override
	public void dispose() {
		if (this.header != null) {
			this.header.release();
			this.header = null;
		}

		CurrencySymbols.releaseAll(this.children);
		if (this.children != null) {
			this.children.release();
			this.children = null;
		}

	}

	public final void setHeader(FormatRun run) {
		// Copies version, instance and type from the run, then its stored body length.
		this.setHeaderFields(run.version, run.instance, run.recordType);
		this.header.length = run.length;
	}

	public final void setHeaderFields(byte version, char instance, char recordType) {
		this.header.version = version;
		this.header.recordType = recordType;
		this.setRecordInstance(instance);
	}

	// Propagates the instance value up through the parent chain.
	public final void setRecordInstance(char instance) {
		this.header.instance = instance;
		if (this.parent != null) {
			this.parent.setRecordInstance(instance);
		}

	}

	public boolean readFields(ByteArrayStream stream) {
		this.header.readFrom(stream);
		return this.readBody(stream);
	}

	public boolean readBody(ByteArrayStream stream) {
		return true;
	}

	// Header is 8 bytes, followed by the body.
	public final int getTotalSize() {
		return 8 + this.getBodySize();
	}

	public int getBodySize() {
		return 0;
	}

	public void updateHeaderSize() {
		this.header.length = this.getBodySize();
	}

	public boolean writeFields(BufferStream stream) {
		// Recomputed before each write, so the header never carries a stale length from an earlier
		// read.
		this.updateHeaderSize();
		return this.header.writeTo(stream) && this.writeBody(stream);
	}

	public boolean writeBody(BufferStream stream) {
		return true;
	}

	public final int getChildrenSize() {
		int size = 0;
		// A null child list counts as size 0 here and, in writeChildren, writes nothing and
		// returns true.
		if (this.children != null) {
			int count = CurrencySymbols.sizeOrZero(this.children);

			for(int index = 0; index < count; ++index) {
				size += ((ByteArrayRecord3)CurrencySymbols.itemAtRaw(this.children, index)).getTotalSize();
			}
		}

		return size;
	}

	public final boolean writeChildren(BufferStream stream) {
		boolean ok = true;
		if (this.children != null) {
			int count = CurrencySymbols.sizeOrZero(this.children);

			for(int index = 0; index < count; ++index) {
				ByteArrayRecord3 child = (ByteArrayRecord3)CurrencySymbols.itemAtRaw(this.children, index);
				ok = ok && child.writeFields(stream);
			}
		}

		return ok;
	}

	public final void accept(ObjectHolder2 visitor) {
		// The visitor is attached before visitBody and detached after it, bracketing any nested
		// visits.
		visitor.attach(this);
		this.visitBody(visitor);
		visitor.detach(this);
	}

	public void visitBody(ObjectHolder2 visitor) {
	}
}
