package app.sheet;

/**
 * A grammar rule made of elements: either alternatives, of which the first that matches is taken
 * (LineFlags.FIRST), or a sequence, whose elements must all match in order (LineFlags.SECOND; a
 * THIRD rule holds one element and matches like a sequence). Each element is a RepetitionNode
 * around a child rule, a character set, a literal or a space, and each element matched adds a
 * child node to the rule's node.
 */
final class GroupMatcher extends Matcher2 {

	private final int kind;

	/** The RepetitionNode elements, owned by the group. */
	private ObjectList elements = CurrencySymbols.newEmptyList();

	/**
	 * @param shared whether the rule is reached from several other rules; it changes nothing in
	 *            how the rule matches
	 */
	public GroupMatcher(TextBuffer3 name, int kind, boolean shared) {
		super(name);
		this.kind = kind;
	}

	@Override
	public final void dispose() {
		CurrencySymbols.releaseAll(this.elements);
		if (this.elements != null) {
			this.elements.release();
			this.elements = null;
		}
	}

	/**
	 * Adds rule as an element that matches as mode says (RuleFlags). skipSpace lets its first
	 * match skip spaces and tabs, skipSpaceAgain the later ones of a repeated element. The element
	 * holds its own reference to rule.
	 */
	public final void addChild(Matcher2 rule, int mode, boolean skipSpace, boolean skipSpaceAgain) {
		CurrencySymbols.addItem(this.elements, new RepetitionNode(rule, mode, skipSpace, skipSpaceAgain), false);
	}

	private void addOwned(Matcher2 rule, int mode, boolean skipSpace) {
		addChild(rule, mode, skipSpace, skipSpace);
		rule.release();
	}

	/** Adds the one character c. */
	public final void addChar(char c, boolean skipSpace) {
		SetMatcher set = new SetMatcher(null, null);
		set.addChar(c);
		addOwned(set, RuleFlags.REQUIRED, skipSpace);
	}

	/** Adds one character from first to last. */
	public final void addCharRange(char first, char last, boolean skipSpace) {
		SetMatcher set = new SetMatcher(null, null);
		set.addRange(first, last);
		addOwned(set, RuleFlags.REQUIRED, skipSpace);
	}

	/** Adds one character out of chars. */
	public final void addText(TextBuffer3 chars, boolean skipSpace) {
		addOwned(new SetMatcher(null, chars), RuleFlags.REQUIRED, skipSpace);
		if (chars != null) {
			chars.release();
		}
	}

	/** Adds one character out of chars as a rule of its own called name (node name). */
	public final void addNamedText(TextBuffer3 name, int mode, TextBuffer3 chars, boolean skipSpace) {
		addOwned(new SetMatcher(name, chars), mode, skipSpace);
		if (chars != null) {
			chars.release();
		}
	}

	/** Adds the text literal, compared regardless of case, after any spaces. */
	public final void addLiteral(TextBuffer3 literal) {
		addOwned(new CaseAwareTextMatch(null, literal, false), RuleFlags.REQUIRED, true);
		if (literal != null) {
			literal.release();
		}
	}

	/** Adds one space or tab. */
	public final void addEmpty() {
		addOwned(new WhitespaceMatch(), RuleFlags.REQUIRED, false);
	}

	@Override
	public final boolean match(MatchContext ctx) {
		InputCursor input = ctx.input;
		MatchState result = ctx.result;
		int saved = input.pos;
		int childCount = CurrencySymbols.sizeOrZero(result.children);
		int count = CurrencySymbols.sizeOrZero(this.elements);
		boolean matched = false;
		if (this.kind == LineFlags.FIRST) {
			for (int i = 0; i < count && !matched; i++) {
				matched = matchElement(i, ctx, ctx.status) && reachesEnd(ctx);
				if (!matched) {
					dropChildren(result, childCount);
					input.seek(saved);
				}
			}
		} else if (!isActiveAt(ctx.trace, saved)) {
			// The trace holds the sequences being matched and where they began. A sequence met
			// again where it began (BINARY_EQUATION: FORMULA_VALUE BINARY_OPERATOR FORMULA_VALUE)
			// would recurse without end, so there it fails and the other alternatives are tried.
			MatchState mark = new MatchState();
			mark.matcher = this;
			mark.start = saved;
			CurrencySymbols.addItem(ctx.trace, mark, false);
			matched = true;
			for (int i = 0; i < count && matched; i++) {
				// Only the last element has to reach the end of the input when the rule does.
				matched = matchElement(i, ctx, (i == count - 1) ? ctx.status : TriState._invalid_bool);
			}
			matched = matched && reachesEnd(ctx);
			CurrencySymbols.removeObject(ctx.trace, mark, true);
		}
		if (matched) {
			result.start = (CurrencySymbols.sizeOrZero(result.children) > childCount)
					? ((MatchState) CurrencySymbols.itemAtRaw(result.children, childCount)).start
					: saved;
			result.end = input.pos;
		} else {
			dropChildren(result, childCount);
			input.seek(saved);
		}
		return matched;
	}

	private boolean matchElement(int index, MatchContext ctx, TriState status) {
		RepetitionNode element = (RepetitionNode) CurrencySymbols.itemAtRaw(this.elements, index);
		MatchContext elementCtx = new MatchContext(ctx);
		elementCtx.repeatable = element.greedy;
		elementCtx.status = status;
		boolean matched = element.match(elementCtx);
		elementCtx.release();
		return matched;
	}

	private static boolean reachesEnd(MatchContext ctx) {
		return ctx.status != TriState._true || ctx.input.isAtEnd(true);
	}

	private boolean isActiveAt(ObjectList trace, int pos) {
		for (int i = 0, n = CurrencySymbols.sizeOrZero(trace); i < n; i++) {
			RefCountedObject entry = CurrencySymbols.itemAtRaw(trace, i);
			if (entry instanceof MatchState && ((MatchState) entry).matcher == this && ((MatchState) entry).start == pos) {
				return true;
			}
		}
		return false;
	}

	private static void dropChildren(MatchState result, int keep) {
		while (CurrencySymbols.sizeOrZero(result.children) > keep) {
			int last = CurrencySymbols.sizeOrZero(result.children) - 1;
			RefCountedObject child = CurrencySymbols.itemAtRaw(result.children, last);
			result.children.removeAt(last);
			if (child != null) {
				child.release();
			}
		}
	}

	/**
	 * A choice can match empty input when one alternative can, a sequence when all its elements
	 * can.
	 */
	@Override
	public final boolean matchAll(ObjectList visited, boolean revisit) {
		if (CurrencySymbols.indexOfItem(visited, this) >= 0) {
			return revisit;
		}
		CurrencySymbols.addItem(visited, this, false);
		boolean choice = this.kind == LineFlags.FIRST;
		boolean empty = !choice;
		int count = CurrencySymbols.sizeOrZero(this.elements);
		for (int i = 0; i < count; i++) {
			boolean elementEmpty = ((RepetitionNode) CurrencySymbols.itemAtRaw(this.elements, i)).matchWithin(visited, revisit);
			empty = choice ? (empty || elementEmpty) : (empty && elementEmpty);
		}
		return empty;
	}

	/**
	 * Checks the grammar reached from this rule once all rules are built: an element repeated any
	 * number of times must not be able to match empty input, or matching it would never end.
	 */
	public final void finish() {
		ObjectList seen = CurrencySymbols.newEmptyList();
		checkRepeats(seen);
		seen.release();
	}

	private void checkRepeats(ObjectList seen) {
		if (CurrencySymbols.indexOfItem(seen, this) >= 0) {
			return;
		}
		CurrencySymbols.addItem(seen, this, false);
		int count = CurrencySymbols.sizeOrZero(this.elements);
		for (int i = 0; i < count; i++) {
			RepetitionNode element = (RepetitionNode) CurrencySymbols.itemAtRaw(this.elements, i);
			if (element.isRepeated()) {
				ObjectList visited = CurrencySymbols.newEmptyList();
				boolean empty = element.child.matchAll(visited, false);
				visited.release();
				if (empty) {
					throw new IllegalStateException("rule " + this.source + " repeats an element that can match nothing");
				}
			}
			if (element.child instanceof GroupMatcher) {
				((GroupMatcher) element.child).checkRepeats(seen);
			}
		}
	}
}
