package app.sheet;

/**
 * Base of what a caller hands down to the handlers while a parse tree is turned into objects
 * (MatchState.parse, MatchFactory.create): the sheet and format of a formula (ReferenceHolder3),
 * the worksheet of a record formula (ContextHolder), and so on.
 */
public class ParseOptions extends RefCountedObject {

	public ParseOptions() {
	}
}
