package app.sheet;

/**
 * A list of {@link ExtendedAtomBlock} entries followed by a {@link TableProps} block.
 *
 * <p>Reading consumes entries while {@link ExtendedAtomBlock#readFlag} reports another one, then
 * reads the trailing table; writing emits every entry body followed by the table.
 */
public final class RuleSet extends RefCountedObject {
	/**
	 * Child {@link ExtendedAtomBlock} instances.
	 */
	private ObjectList nodes = null;

	/**
	 * Trailing property table.
	 */
	public TableProps tail = null;

	/**
	 * Allocates the nodes list and the trailing table.
	 */
	public RuleSet() {
		super();
		nodes = CurrencySymbols.newEmptyList();
		tail = new TableProps();
	}

	@Override
	public final void dispose()
	{
		// Entries are released before the list that holds them.
		CurrencySymbols.releaseAll(nodes);
		if (nodes != null) {
			nodes.release();
			nodes = null;
		}
		if (tail!=null) {
			tail.release();
			tail=null;
		}
	}

	/**
	 * Reads the entries and the trailing table from {@code input}.
	 *
	 * <p>Returns {@code true} only if all entry reads succeeded and the trailing table read
	 * also succeeded.
	 */
	public final boolean read(ByteArrayStream input) {
		boolean ok = true;
		// Allocate the next entry, check the flag, read it, then allocate the next one.
		ExtendedAtomBlock node = new ExtendedAtomBlock();
		ProgressLoop: {
			for (;;) {
				// A flag is read before each entry. The spare node allocated ahead is released
				// once the flag ends the list.
				if (ExtendedAtomBlock.readFlag(input)) {
					// After a failed body, later bodies and the trailing table are skipped. Flags
					// are still read, and the unread nodes are still added.
					ok = (ok && node.readBody(input));
					CurrencySymbols.addItem(nodes, node, false);
					node = new ExtendedAtomBlock();
				} else {
					node.release();
					break ProgressLoop;
				}
			}
		}
		// After the entries, read the trailing table.
		ok = (ok && tail.readFrom(input));
		return ok;
	}

	/**
	 * Writes every entry body followed by the trailing table to {@code output}.
	 */
	public final boolean write(BufferStream output) {
		boolean ok = true;
		int nodeCount = CurrencySymbols.sizeOrZero(nodes);
		for (int i = 0; i < nodeCount; i++) {
			ExtendedAtomBlock node = (ExtendedAtomBlock) CurrencySymbols.itemAtRaw(nodes, i);
			// The first failed write stops all later body writes and the table write.
			ok = (ok && node.writeBody(output));
		}

		return (ok && tail.writeTo(output));
	}
}
