package app.sheet;

/**
 * Root of the engine's object model: an object with a reference count. A new object holds one
 * reference; retain adds one, release drops one, and when the last one goes the release hooks run
 * so that the object lets go of what it holds. Subclasses override the hook that their family
 * names (dispose, onRelease, releaseFields, ...); every hook runs once, subclass hooks first
 * being the subclass's business (an override may call super).
 * <p>
 * The initialisers (copy, clearCopy, trim, trimView) return this object, so that a
 * subclass can chain its own set-up after the base's and hand itself back.
 */
public abstract class RefCountedObject {
	private int refCount = 1;

	public RefCountedObject() {
	}

	/**
	 * Adds a reference and returns this object.
	 */
	public RefCountedObject retain() {
		refCount++;
		return this;
	}

	/**
	 * Drops a reference; when none remains the release hooks run.
	 */
	public void release() {
		if (--refCount == 0) {
			dispose();
			Dispose();
			onRelease();
			releaseFields();
			releaseResources();
			releaseMembers();
			onDispose();
			destroy();
			destruct();
			dealloc();
			cleanup();
			m();
		}
	}

	/**
	 * The number of references held on this object.
	 */
	public final int retainCount() {
		return refCount;
	}

	/** Release hook: lets go of the members this object holds. */
	public void dispose() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void Dispose() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void onRelease() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void releaseFields() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void releaseResources() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void releaseMembers() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void onDispose() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void destroy() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void destruct() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void dealloc() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void cleanup() {
	}

	/** Release hook: lets go of the members this object holds. */
	public void m() {
	}

	/** Base initialiser: returns this object. */
	public RefCountedObject copy() {
		return this;
	}

	/** Base initialiser: returns this object. */
	public RefCountedObject clearCopy() {
		return this;
	}

	/** Base initialiser: returns this object. */
	public RefCountedObject trim() {
		return this;
	}

	/** Base initialiser: returns this object. */
	public RefCountedObject trimView() {
		return this;
	}
}
