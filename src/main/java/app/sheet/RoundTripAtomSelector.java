/*
 * Chooses the concrete round-trip atom class from the header's record type, stores it as child and
 * passes it props as context. Only the three round-trip types produce a child and a true result.
 */
package app.sheet;

final class RoundTripAtomSelector extends WrapperRecord {

	public RoundTripAtomSelector() {
	}

	@Override
	public final boolean matches(ByteArrayStream in, ShapeTable ctx) {
		boolean ok1 = false;
		switch (RecordType2.fromCode(props.recordType)) {
			case RT_RoundTripTheme12Atom:
				child = new ThemeAtom();
				ok1 = true;
				break;
			case RT_RoundTripColorMapping12Atom:
				child = new ColorMappingAtom();
				ok1 = true;
				break;
			case RT_RoundTripNotesMasterTextStyles12Atom:
				child = new NotesMasterTextStylesAtom();
				ok1 = true;
				break;
		}
		if (ok1) child.setContext(props);
		return ok1;
	}
}
