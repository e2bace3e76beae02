/*
 * Wraps a child matcher in one of four RuleFlags modes: REQUIRED, OPTIONAL, ANY or REPEATED. match
 * runs the child on a copy of the caller's context that has a fresh MatchState. Each successful
 * child result is added to the caller's result children, and the input position is restored if the
 * node fails. The child is retained on construction and released in destroy.
 */
package app.sheet;

final class RepetitionNode extends RefCountedObject {

	public Matcher2 child = null;
	private int mode = RuleFlags.REQUIRED;
	public boolean greedy = false;
	private boolean continuing = false;

	// Constructors
	public RepetitionNode( Matcher2 child, int mode, boolean greedy, boolean continuing ) {
		this.child = ( Matcher2 ) ( child == null ? null : child.retain() );
		this.mode = mode;
		this.greedy = greedy;
		this.continuing = continuing;
	}

	// Destructor
	@Override
	public final void destroy() {
		if ( this.child != null ) {
			this.child.release();
			this.child = null;
		}
	}

	// Methods

	public final boolean match( MatchContext ctx ) {
		boolean Result = false;
		InputCursor input = ctx.input;
		MatchState result = ctx.result;
		TriState status = ctx.status;
		InputCursor matchInput;
		int saved = ( matchInput = input ).pos;
		MatchContext childCtx;
		( childCtx = new MatchContext( ctx ) ).result = new MatchState();
		switch ( this.mode ) {
			case RuleFlags.REQUIRED:
				if ( this.child.match( childCtx ) ) {
					childCtx.result.matcher = this.child;
					CurrencySymbols.addItem( result.children, childCtx.result, true );
					Result = true;
				}
				break;
			case RuleFlags.OPTIONAL:
				if ( this.child.match( childCtx ) ) {
					childCtx.result.matcher = this.child;
					CurrencySymbols.addItem( result.children, childCtx.result, true );
				}
				Result = true;
				break;
			case RuleFlags.ANY:
				// The child sees _false only when the caller passed _false; any other status
				// becomes _invalid_bool.
				childCtx.status = ( status == TriState._false ? TriState._false : TriState._invalid_bool );
				while ( this.child.match( childCtx ) ) {
					childCtx.result.matcher = this.child;
					CurrencySymbols.addItem( result.children, childCtx.result, false );
					childCtx.result = new MatchState();
					// From the second repetition on, continuing decides repeatable. This lets a
					// child such as the text matcher skip whitespace before each later repetition.
					childCtx.repeatable = this.continuing;
				}
				Result = true;
				break;
			case RuleFlags.REPEATED:
				childCtx.status = ( status == TriState._false ? TriState._false : TriState._invalid_bool );
				while ( this.child.match( childCtx ) ) {
					childCtx.result.matcher = this.child;
					CurrencySymbols.addItem( result.children, childCtx.result, false );
					childCtx.result = new MatchState();
					// REPEATED succeeds only if the child matched at least once.
					Result = true;
					childCtx.repeatable = this.continuing;
				}
				break;
			default:
				break;
		}
		// The loops leave a fresh, unmatched state here after the final failed try. Whatever state
		// remains is released, then the copied context.
		if ( childCtx.result != null ) {
			childCtx.result.release();
			childCtx.result = null;
		}
		childCtx.release();
		// A failed REQUIRED, or a REPEATED with zero matches, consumes nothing. For example,
		// REPEATED with a child matching "ab" on "ababx" adds two results and succeeds at the
		// third failure.
		if ( !Result ) {
			input.seek( saved );
		}
		return Result;
	}

	/**
	 * Whether the element may match more than once (RuleFlags.ANY and REPEATED).
	 */
	public final boolean isRepeated() {
		return this.mode == RuleFlags.ANY || this.mode == RuleFlags.REPEATED;
	}

	/**
	 * REQUIRED and REPEATED need the child to match. OPTIONAL and ANY can match nothing, so they report
	 * true. An unknown mode returns endsWith unchanged.
	 */
	public final boolean matchWithin( ObjectList list, boolean endsWith ) {
		boolean outEndsWith = endsWith;
		switch ( this.mode ) {
			case RuleFlags.REQUIRED:
			case RuleFlags.REPEATED:
				outEndsWith = this.child.matchAll( list, outEndsWith );
				break;
			case RuleFlags.OPTIONAL:
			case RuleFlags.ANY:
				outEndsWith = true;
				break;
			default:
				break;
		}
		return outEndsWith;
	}

}
