/*
 * Compares a fixed text with the input one character at a time, either exactly or with both sides
 * upper-cased. On success it records the consumed span; on a mismatch it moves the cursor back to
 * where it started.
 */
package app.sheet;

final class CaseAwareTextMatch extends Matcher2 {

	// Fields
	private TextBuffer3 text = null;
	private boolean caseSensitive = false;

	// Constructors
	public CaseAwareTextMatch( TextBuffer3 parent, TextBuffer3 text, boolean sensitive ) {
		super( null );
		this.text = CurrencySymbols.stringOrDefault( text, false, TriState._invalid_bool );
		this.caseSensitive = sensitive;
	}

	// Destructor
	@Override
	public final void destroy() {
		if ( this.text != null ) {
			this.text.release();
			this.text = null;
		}
	}

	// Methods
	@Override
	public final boolean match( MatchContext ctx ) {
		boolean Result = true;
		InputCursor input = ctx.input;
		boolean repeatable = ctx.repeatable;
		InputCursor matchInput;
		int saved = ( matchInput = input ).pos;
		int queryLen = 0;
		queryLen = CurrencySymbols.lengthOf( this.text );
		int qi = 0;
		while ( qi < queryLen ) {
			char expected = CurrencySymbols.charAt( this.text, qi );
			// Only the first character of a repeatable match comes from skipWhitespace. Clearing
			// repeatable after that makes later characters use next.
			char current = ( qi == 0 && repeatable ? input.skipWhitespace() : input.next() );
			if ( this.caseSensitive
			? ( expected != current )
			: ( Character.toUpperCase( expected ) != Character.toUpperCase( current ) ) ) {
				Result = false;
				break;
			}
			repeatable = false;
			qi++;
		}
		if ( Result ) {
			ctx.result.end = input.pos;
			// With end 10 and text length 4, start becomes 6.
			ctx.result.start = ctx.result.end - queryLen;
		}
		else {
			input.seek( saved );
		}
		return Result;
	}

}
