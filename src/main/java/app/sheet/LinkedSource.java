package app.sheet;

/**
 * The document that binary node records are read from or written for. Records that refer to
 * tables of the document (list tables, fonts) look them up in source; pending tells whether the
 * bytes belong to this document (a matching guid), so that stored table indexes may be resolved.
 * The document is held without a reference of its own.
 */
public final class LinkedSource extends RefCountedObject {
	public DocumentEditor source = null;
	public boolean pending = false;

	public LinkedSource(DocumentEditor source, boolean pending) {
		this.source = source;
		this.pending = pending;
	}

	@Override
	public final void dispose() {
		this.source = null;
	}
}
