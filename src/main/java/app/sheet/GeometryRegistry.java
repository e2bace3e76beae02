/*
 * A static, lazily built cache of geometries shared by every caller. The first lookup through
 * either getter has ConstraintSolver set up its guides and collect all geometries, then indexes
 * them by name. Releasing any instance empties the cache and releases ConstraintSolver's guides,
 * and the next lookup rebuilds everything.
 */
package app.sheet;

final class GeometryRegistry extends RefCountedObject {

	private static ObjectList geometries = null;
	private static NamedObjectMap nameIndex = null;

	public GeometryRegistry() {
		super();
	}
	
	
	@Override
	final public void m() {
		// The cache is static, so releasing any one instance clears it for all users.
		disposeAll();
	}

	public static CustomGeometry getByIndex(int i) {
		initRegistry();
		CustomGeometry geom = null;
		int count = CurrencySymbols.sizeOf( geometries );
		// An index at or past the count gives null rather than an item.
		if( i < count )
			geom = (CustomGeometry)CurrencySymbols.itemAtRaw(geometries, i );
		return geom;
	}

	public static CustomGeometry getByName(TextBuffer3 name) {
		initRegistry();
		return (CustomGeometry) nameIndex.get(name);
	}

	private static void disposeAll() {
		CurrencySymbols.releaseAll(geometries);
		if( null != geometries ) {
			geometries.release();
			geometries = null;
		}
		if( null != nameIndex ) {
			nameIndex.release();
			nameIndex = null;
		}
        ConstraintSolver.releaseGuides();
	}


	private static void initRegistry() {
		// The null check on geometries alone decides whether to rebuild, so nameIndex is always
		// created together with it.
		if( null == geometries ) {
			// Fill cache if not already filled;
            ConstraintSolver.initGuides();
			geometries = ConstraintSolver.collectAll();
			nameIndex = new NamedObjectMap( CurrencySymbols.sizeOf( geometries ) );
			int count = CurrencySymbols.sizeOrZero(geometries);
			for (int i = 0; i < count; i++) {
				CustomGeometry geom = (CustomGeometry) CurrencySymbols
						.itemAtRaw(geometries, i);
				nameIndex.put(geom.name, geom);
			}
		}
	}
}
