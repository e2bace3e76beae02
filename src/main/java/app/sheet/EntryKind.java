package app.sheet;

/**
 * Nine kinds of entry, told apart by their order only. EnumOrdinalMap turns each one's ordinal
 * into a case number from 1 to 9.
 */
public enum EntryKind {
	FIRST,
	SECOND,
	THIRD,
	FOURTH,
	FIFTH,
	SIXTH,
	SEVENTH,
	EIGHTH,
	NINTH
}
