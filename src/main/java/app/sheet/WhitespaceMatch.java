/*
 * Matches one space or tab at the cursor and records its start, end and the character. Any other
 * character puts the cursor back where it was.
 */
package app.sheet;

final class WhitespaceMatch extends Matcher2 {

	// Constructors
	public WhitespaceMatch() {
		super( null );
	}

	// Methods
	@Override
	public final boolean match( MatchContext ctx ) {
		boolean Result = false;
		InputCursor input = ctx.input;
		InputCursor matchInput;
		int saved = ( matchInput = matchInput = matchInput = input ).pos;
		char c = matchInput.next();
		if ( c == ' ' || c == '\t' ) {
			Result = true;
		}
		if ( Result ) {
			ctx.result.start = saved;
			ctx.result.end = matchInput.pos;
			ctx.result.ch = c;
		}
		else {
			matchInput.seek( saved );
		}
		return Result;
	}

}
