package app.sheet;

final class FormulaParser3 extends RefCountedObject {
	public static CellValue parseFormula(Sheet2 sheet, final TextBuffer3 value, final NumberFormat6 format, final boolean isLocal) {
		CellValue result = null;
		final TextBuffer3 text = CurrencySymbols.trimCopy(value);
		if (!CurrencySymbols.isEmpty(text)) {
			final GroupMatcher rule = getGrammar(isLocal, false);
			final InputCursor input = new InputCursor(text);
			final ObjectList children = new ObjectList();
			final MatchState output = new MatchState();
			final MatchContext context = new MatchContext(input, children, output, TriState._true, true);
			if (rule.match(context)) {
				output.matcher = rule;
				final ReferenceHolder3 ref = new ReferenceHolder3(sheet, format, false);
				Expression formulaTree = (Expression)output.parse(text, ref);
				if (formulaTree == null) {
					formulaTree = new TextValue2(null, text, false);
				}
				FormulaHelpers.reorderTree(formulaTree);
				result = new CellValue(sheet);
				result.setContent(formulaTree, ref.dirty);
				NumberFormat6 newFormat = null;
				if (!ref.dirty) {
					newFormat = (NumberFormat6)(ref.reference == null ? null : ref.reference.retain());
				} else {
					newFormat = formulaTree.getFormat(null);
					if (newFormat == null) {
						newFormat = (NumberFormat6)(format == null ? null : format.retain());
					}
				}
				if (newFormat != null) {
					final FormatSpecEditor editor = new FormatSpecEditor(result.getOwner());
					editor.setNumberFormat(newFormat);
					if (newFormat != null) {
						newFormat.release();
					}
					result.applyProperties(editor, false);
					editor.release();
				}
				ref.release();
				if (formulaTree != null) {
					formulaTree.release();
				}
			} else {
				result = new CellValue(sheet);
				result.setValue(value, CellType._ct_text, NumberFormatCategory._dt_general);
			}
			context.release();
			CurrencySymbols.releaseAll(children);
			children.release();
			output.release();
			input.release();
		} else {
			result = new CellValue(sheet);
			result.setValue(value, CellType._ct_text, NumberFormatCategory._dt_general);
		}
		if (text != null) {
			text.release();
		}
		return result;
	}
	// Reads a worksheet name node; quoted names have their doubled quotes collapsed.
	public static TextBuffer3 parseSheetName(final MatchState node, final TextBuffer3 source) {
		final MatchState first = (MatchState)CurrencySymbols.firstElement(node.children);
		TextBuffer3 result = null;
		if (CurrencySymbols.isSameTextAsString(first.matcher.source, "UNQUOTED_WORKSHEET_NAME")) {
			final TextBuffer3 raw = first.getText(source);
			result = CurrencySymbols.trimCopy(raw);
			if (raw != null) {
				raw.release();
			}
		} else {
			final MatchState second = (MatchState)CurrencySymbols.itemAtRaw(first.children, 1);
			final TextBuffer3 raw = second.getText(source);
			result = CurrencySymbols.replaceStringCopy(raw, "''", "'", true);
			if (raw != null) {
				raw.release();
			}
		}
		return result;
	}
	private static GroupMatcher grammarRelaxed = null;
	private static GroupMatcher grammarStrict = null;
	private static GroupMatcher grammarRelaxedEdit = null;
	private static GroupMatcher grammarStrictEdit = null;
	private static NumberToken numberConstant = null;
	private static GroupMatcher simpleRuleA = null;
	private static GroupMatcher simpleRuleLocal = null;
	private static GroupMatcher simpleRuleB = null;
	private static GroupMatcher simpleRuleBLocal = null;
	// Grammars are built once per combination of separator mode and edit mode, then cached.
	public static GroupMatcher getGrammar(final boolean isLocal, final boolean inEdit) {
		if (inEdit) {
			if (isLocal) {
				if (FormulaParser3.grammarRelaxedEdit == null) {
					FormulaParser3.grammarRelaxedEdit = buildGrammar(isLocal, inEdit);
				}
				return FormulaParser3.grammarRelaxedEdit;
			}
			if (FormulaParser3.grammarStrictEdit == null) {
				FormulaParser3.grammarStrictEdit = buildGrammar(isLocal, inEdit);
			}
			return FormulaParser3.grammarStrictEdit;
		} else if (isLocal) {
			if (FormulaParser3.grammarRelaxed == null) {
				FormulaParser3.grammarRelaxed = buildGrammar(isLocal, inEdit);
			}
			return FormulaParser3.grammarRelaxed;
		} else {
			if (FormulaParser3.grammarStrict == null) {
				FormulaParser3.grammarStrict = buildGrammar(isLocal, inEdit);
			}
			return FormulaParser3.grammarStrict;
		}
	}
	// In edit mode only formulas are accepted; otherwise plain constants are parsed too.
	private static GroupMatcher buildGrammar(final boolean isLocal, final boolean inEdit) {
		final char argSep = isLocal ? CurrencySymbols.groupSeparator : ',';
		final GroupMatcher rule_EDIT_STR = inEdit ? new GroupMatcher(new TextBuffer3("EDIT_STR"), LineFlags.THIRD, true) : new GroupMatcher(new TextBuffer3("EDIT_STR"), LineFlags.FIRST, true);
		final GroupMatcher rule_CONSTANT = new GroupMatcher(new TextBuffer3("CONSTANT"), LineFlags.FIRST, true);
		final NameToken rule_DEFINED_NAME = new NameToken(new TextBuffer3("DEFINED_NAME"), false, true);
		final GroupMatcher rule_FORMULA = new GroupMatcher(new TextBuffer3("FORMULA"), LineFlags.SECOND, true);
		final GroupMatcher rule_FORMULA_VALUE = new GroupMatcher(new TextBuffer3("FORMULA_VALUE"), LineFlags.FIRST, false);
		final GroupMatcher rule_BRACKETED_FORMULA_VALUE = new GroupMatcher(new TextBuffer3("BRACKETED_FORMULA_VALUE"), LineFlags.SECOND, true);
		final GroupMatcher rule_FORMULA_EXPRESSION = new GroupMatcher(new TextBuffer3("FORMULA_EXPRESSION"), LineFlags.SECOND, false);
		final GroupMatcher rule_TERM = new GroupMatcher(new TextBuffer3("TERM"), LineFlags.FIRST, false);
		final GroupMatcher rule_FE_OPTIONAL_PART = new GroupMatcher(new TextBuffer3("FE_OPTIONAL_PART"), LineFlags.SECOND, false);
		final GroupMatcher rule_FUNCTION = new GroupMatcher(new TextBuffer3("FUNCTION"), LineFlags.SECOND, false);
		final GroupMatcher rule_FUNCTION_NAME_PREFIX = new GroupMatcher(new TextBuffer3("FUNCTION_NAME_PREFIX"), LineFlags.THIRD, false);
		final GroupMatcher rule_UNARY_EQUATION = new GroupMatcher(new TextBuffer3("UNARY_EQUATION"), LineFlags.SECOND, false);
		final GroupMatcher rule_BINARY_OPERATOR = new GroupMatcher(new TextBuffer3("BINARY_OPERATOR"), LineFlags.FIRST, false);
		final GroupMatcher rule_REFERENCE = new GroupMatcher(new TextBuffer3("REFERENCE"), LineFlags.FIRST, false);
		final DigitRunToken rule_LOCAL_REF = new DigitRunToken(new TextBuffer3("LOCAL_REF"));
		final GroupMatcher rule_EXTERNAL_REF = new GroupMatcher(new TextBuffer3("EXTERNAL_REF"), LineFlags.SECOND, false);
		final GroupMatcher rule_FORMULA_CONSTANT = new GroupMatcher(new TextBuffer3("FORMULA_CONSTANT"), LineFlags.FIRST, true);
		final NameToken rule_FUNCTION_NAME = new NameToken(new TextBuffer3("FUNCTION_NAME"));
		final GroupMatcher rule_ARGUMENT_LIST = new GroupMatcher(new TextBuffer3("ARGUMENT_LIST"), LineFlags.SECOND, false);
		final GroupMatcher rule_ARGUMENT_LIST_X = new GroupMatcher(new TextBuffer3("ARGUMENT_LIST_X"), LineFlags.SECOND, false);
		final GroupMatcher rule_ARGUMENT = new GroupMatcher(new TextBuffer3("ARGUMENT"), LineFlags.FIRST, true);
		final GroupMatcher rule_AREA = new GroupMatcher(new TextBuffer3("AREA"), LineFlags.FIRST, true);
		final GroupMatcher rule_LOCAL_AREA = new GroupMatcher(new TextBuffer3("LOCAL_AREA"), LineFlags.FIRST, false);
		final GroupMatcher rule_LOCAL_RANGE = new GroupMatcher(new TextBuffer3("LOCAL_RANGE"), LineFlags.SECOND, false);
		final GroupMatcher rule_LOCAL_COLUMN_RANGE = new GroupMatcher(new TextBuffer3("LOCAL_COLUMN_RANGE"), LineFlags.SECOND, false);
		final LetterRunToken rule_COL_REF = new LetterRunToken(new TextBuffer3("COL_REF"));
		final GroupMatcher rule_LOCAL_ROW_RANGE = new GroupMatcher(new TextBuffer3("LOCAL_ROW_RANGE"), LineFlags.SECOND, false);
		final NumberMatcher rule_ROW_REF = new NumberMatcher(new TextBuffer3("ROW_REF"));
		final GroupMatcher rule_EXTERNAL_AREA = new GroupMatcher(new TextBuffer3("EXTERNAL_AREA"), LineFlags.SECOND, false);
		final GroupMatcher rule_BASE_CONSTANT = new GroupMatcher(new TextBuffer3("BASE_CONSTANT"), LineFlags.FIRST, true);
		final GroupMatcher rule_NUMBER_CONSTANT = new GroupMatcher(new TextBuffer3("NUMBER_CONSTANT"), LineFlags.FIRST, true);
		final GroupMatcher rule_LOGICAL_CONSTANT = new GroupMatcher(new TextBuffer3("LOGICAL_CONSTANT"), LineFlags.FIRST, true);
		final GroupMatcher rule_DATE_TIME_CONSTANT = new GroupMatcher(new TextBuffer3("DATE_TIME_CONSTANT"), LineFlags.FIRST, true);
		final GroupMatcher rule_WORKSHEET_NAME = new GroupMatcher(new TextBuffer3("WORKSHEET_NAME"), LineFlags.FIRST, true);
		final NameToken rule_UNQUOTED_WORKSHEET_NAME = new NameToken(new TextBuffer3("UNQUOTED_WORKSHEET_NAME"));
		final GroupMatcher rule_QUOTED_WORKSHEET_NAME = new GroupMatcher(new TextBuffer3("QUOTED_WORKSHEET_NAME"), LineFlags.SECOND, false);
		final GroupMatcher rule_QUOTED_WORKSHEET_NAME_PARTS = new GroupMatcher(new TextBuffer3("QUOTED_WORKSHEET_NAME_PARTS"), LineFlags.THIRD, false);
		final GroupMatcher rule_QUOTED_WORKSHEET_NAME_PART = new GroupMatcher(new TextBuffer3("QUOTED_WORKSHEET_NAME_PART"), LineFlags.FIRST, false);
		final GroupMatcher rule_QUOTED_SINGLE_QUOTES = new GroupMatcher(new TextBuffer3("QUOTED_SINGLE_QUOTES"), LineFlags.SECOND, false);
		final GroupMatcher rule_QUOTED_STRING_CONSTANT = new GroupMatcher(new TextBuffer3("QUOTED_STRING_CONSTANT"), LineFlags.SECOND, false);
		final NumberToken rule_NUM_CONST = new NumberToken(new TextBuffer3("NUM_CONST"), isLocal, true, false);
		rule_NUM_CONST.handler = new EngineeringFormatFactory();
		final NumberToken rule_UNSIGNED_NUM_CONST = new NumberToken(new TextBuffer3("UNSIGNED_NUM_CONST"), isLocal, false, false);
		rule_UNSIGNED_NUM_CONST.handler = new EngineeringFormatFactory();
		final GroupMatcher rule_PCNT_CONST = new GroupMatcher(new TextBuffer3("PCNT_CONST"), LineFlags.SECOND, false);
		final GroupMatcher rule_CURRENCY_CONST = new GroupMatcher(new TextBuffer3("CURRENCY_CONST"), LineFlags.FIRST, false);
		final GroupMatcher rule_CRNCY_CONST_1 = new GroupMatcher(new TextBuffer3("CRNCY_CONST_1"), LineFlags.SECOND, false);
		final GroupMatcher rule_CRNCY_CONST_2 = new GroupMatcher(new TextBuffer3("CRNCY_CONST_2"), LineFlags.SECOND, false);
		final GroupMatcher rule_CRNCY_CONST_3 = new GroupMatcher(new TextBuffer3("CRNCY_CONST_3"), LineFlags.SECOND, false);
		final GroupMatcher rule_SIGN = new GroupMatcher(new TextBuffer3("SIGN"), LineFlags.FIRST, false);
		final SetMatcher rule_CURRENCY_SYMBOL = new SetMatcher(new TextBuffer3("CURRENCY_SYMBOL"), null);
		final SetMatcher rule_CURRENCY_SYMBOL_SUFFIX = new SetMatcher(new TextBuffer3("CURRENCY_SYMBOL_SUFFIX"), null);
		final GroupMatcher rule_ENGINEERING_CONST = new GroupMatcher(new TextBuffer3("ENGINEERING_CONST"), LineFlags.SECOND, false);
		final GroupMatcher rule_ENGINEERING_SIGN_VALUE = new GroupMatcher(new TextBuffer3("ENGINEERING_SIGN_VALUE"), LineFlags.THIRD, false);
		final GroupMatcher rule_ENGINEERING_INT_CONST_VALUE = new GroupMatcher(new TextBuffer3("ENGINEERING_INT_CONST_VALUE"), LineFlags.THIRD, false);
		final GroupMatcher rule_DATE_CONSTANT = new GroupMatcher(new TextBuffer3("DATE_CONSTANT"), LineFlags.FIRST, false);
		final GroupMatcher rule_DATE_DMY_1_CONST = new GroupMatcher(new TextBuffer3("DATE_DMY_1_CONST"), LineFlags.SECOND, false);
		final GroupMatcher rule_DATE_YDM_1_CONST = new GroupMatcher(new TextBuffer3("DATE_YDM_1_CONST"), LineFlags.SECOND, false);
		final GroupMatcher rule_DATE_DM_1_CONST = new GroupMatcher(new TextBuffer3("DATE_DM_1_CONST"), LineFlags.SECOND, false);
		final GroupMatcher rule_TIME_CONSTANT = new GroupMatcher(new TextBuffer3("TIME_CONSTANT"), LineFlags.FIRST, false);
		final GroupMatcher rule_TIME_CONSTANT_1 = new GroupMatcher(new TextBuffer3("TIME_CONSTANT_1"), LineFlags.SECOND, false);
		final GroupMatcher rule_TIME_CONSTANT_2 = new GroupMatcher(new TextBuffer3("TIME_CONSTANT_2"), LineFlags.SECOND, false);
		final GroupMatcher rule_COLON_SECOND = new GroupMatcher(new TextBuffer3("COLON_SECOND"), LineFlags.SECOND, false);
		final GroupMatcher rule_AM_PM = new GroupMatcher(new TextBuffer3("AM_PM"), LineFlags.FIRST, false);
		final GroupMatcher rule_TIMESTAMP_CONSTANT = new GroupMatcher(new TextBuffer3("TIMESTAMP_CONSTANT"), LineFlags.SECOND, false);
		final GroupMatcher rule_DAY = new GroupMatcher(new TextBuffer3("DAY"), LineFlags.SECOND, false);
		final GroupMatcher rule_DAY_1 = new GroupMatcher(new TextBuffer3("DAY_1"), LineFlags.THIRD, false);
		final GroupMatcher rule_MONTH = new GroupMatcher(new TextBuffer3("MONTH"), LineFlags.SECOND, false);
		final GroupMatcher rule_MONTH_1 = new GroupMatcher(new TextBuffer3("MONTH_1"), LineFlags.THIRD, false);
		final GroupMatcher rule_YEAR = new GroupMatcher(new TextBuffer3("YEAR"), LineFlags.FIRST, false);
		final GroupMatcher rule_YEAR_4 = new GroupMatcher(new TextBuffer3("YEAR_4"), LineFlags.SECOND, false);
		final GroupMatcher rule_YEAR_2 = new GroupMatcher(new TextBuffer3("YEAR_2"), LineFlags.SECOND, false);
		final GroupMatcher rule_YEAR_1 = new GroupMatcher(new TextBuffer3("YEAR_1"), LineFlags.SECOND, false);
		final GroupMatcher rule_HOUR = new GroupMatcher(new TextBuffer3("HOUR"), LineFlags.SECOND, false);
		final GroupMatcher rule_HOUR_1 = new GroupMatcher(new TextBuffer3("HOUR_1"), LineFlags.THIRD, false);
		final GroupMatcher rule_MINUTE = new GroupMatcher(new TextBuffer3("MINUTE"), LineFlags.SECOND, false);
		final GroupMatcher rule_MINUTE_1 = new GroupMatcher(new TextBuffer3("MINUTE_1"), LineFlags.THIRD, false);
		final GroupMatcher rule_SECOND = new GroupMatcher(new TextBuffer3("SECOND"), LineFlags.SECOND, false);
		final GroupMatcher rule_SECOND_1 = new GroupMatcher(new TextBuffer3("SECOND_1"), LineFlags.THIRD, false);
		final QuotedStringMatcher rule_STRING_CONSTANT = new QuotedStringMatcher(new TextBuffer3("STRING_CONSTANT"));
		final GroupMatcher rule_TABLE_REFERENCE = new GroupMatcher(new TextBuffer3("TABLE_REFERENCE"), LineFlags.FIRST, true);
		final GroupMatcher rule_FULL_TABLE_REFERENCE = new GroupMatcher(new TextBuffer3("FULL_TABLE_REFERENCE"), LineFlags.SECOND, true);
		final NameToken rule_FULL_TABLE_REFERENCE_TABLE_NAME = new NameToken(new TextBuffer3("FULL_TABLE_REFERENCE_TABLE_NAME"));
		final GroupMatcher rule_TABLE_CELL_REFERENCE = new GroupMatcher(new TextBuffer3("TABLE_CELL_REFERENCE"), LineFlags.SECOND, true);
		final NameToken rule_TABLE_CELL_REFERENCE_TABLE_NAME = new NameToken(new TextBuffer3("TABLE_CELL_REFERENCE_TABLE_NAME"));
		final NameToken rule_TABLE_CELL_REFERENCE_ROW_NAME = new NameToken(new TextBuffer3("TABLE_CELL_REFERENCE_ROW_NAME"), true, new TextBuffer3("[]"), '\'');
		final NameToken rule_TABLE_CELL_REFERENCE_COLUMN_NAME = new NameToken(new TextBuffer3("TABLE_CELL_REFERENCE_COLUMN_NAME"), true, new TextBuffer3("[]"), '\'');
		final GroupMatcher rule_TABLE_COLUMN_REFERENCE = new GroupMatcher(new TextBuffer3("TABLE_COLUMN_REFERENCE"), LineFlags.SECOND, true);
		final NameToken rule_TABLE_COLUMN_REFERENCE_TABLE_NAME = new NameToken(new TextBuffer3("TABLE_COLUMN_REFERENCE_TABLE_NAME"));
		final NameToken rule_TABLE_COLUMN_REFERENCE_COLUMN_NAME = new NameToken(new TextBuffer3("TABLE_COLUMN_REFERENCE_COLUMN_NAME"), true, new TextBuffer3("[]"), '\'');
		final GroupMatcher rule_TABLE_ROW_REFERENCE = new GroupMatcher(new TextBuffer3("TABLE_ROW_REFERENCE"), LineFlags.SECOND, true);
		final NameToken rule_TABLE_ROW_REFERENCE_TABLE_NAME = new NameToken(new TextBuffer3("TABLE_ROW_REFERENCE_TABLE_NAME"));
		final NameToken rule_TABLE_ROW_REFERENCE_ROW_NAME = new NameToken(new TextBuffer3("TABLE_ROW_REFERENCE_ROW_NAME"), true, new TextBuffer3("[]"), '\'');
		final NameToken rule_TABLE_ROW_REFERENCE_COLUMN_NAME_1 = new NameToken(new TextBuffer3("TABLE_ROW_REFERENCE_COLUMN_NAME_1"), true, new TextBuffer3("[]"), '\'');
		final NameToken rule_TABLE_ROW_REFERENCE_COLUMN_NAME_2 = new NameToken(new TextBuffer3("TABLE_ROW_REFERENCE_COLUMN_NAME_2"), true, new TextBuffer3("[]"), '\'');
		final GroupMatcher rule_TABLE_RANGE_REFERENCE = new GroupMatcher(new TextBuffer3("TABLE_RANGE_REFERENCE"), LineFlags.SECOND, true);
		final NameToken rule_TABLE_RANGE_REFERENCE_TABLE_NAME = new NameToken(new TextBuffer3("TABLE_RANGE_REFERENCE_TABLE_NAME"));
		final NameToken rule_TABLE_RANGE_REFERENCE_COLUMN_NAME_1 = new NameToken(new TextBuffer3("TABLE_RANGE_REFERENCE_COLUMN_NAME_1"), true, new TextBuffer3("[]"), '\'');
		final NameToken rule_TABLE_RANGE_REFERENCE_COLUMN_NAME_2 = new NameToken(new TextBuffer3("TABLE_RANGE_REFERENCE_COLUMN_NAME_2"), true, new TextBuffer3("[]"), '\'');
		final GroupMatcher rule_ARRAY = new GroupMatcher(new TextBuffer3("ARRAY"), LineFlags.SECOND, true);
		final GroupMatcher rule_ARRAY_ROWS = new GroupMatcher(new TextBuffer3("ARRAY_ROWS"), LineFlags.SECOND, false);
		final GroupMatcher rule_ARRAY_ROWS_X = new GroupMatcher(new TextBuffer3("ARRAY_ROWS_X"), LineFlags.SECOND, false);
		final GroupMatcher rule_ARRAY_ROW = new GroupMatcher(new TextBuffer3("ARRAY_ROW"), LineFlags.THIRD, false);
		final GroupMatcher rule_ARRAY_VALUES = new GroupMatcher(new TextBuffer3("ARRAY_VALUES"), LineFlags.SECOND, false);
		final GroupMatcher rule_ARRAY_VALUES_X = new GroupMatcher(new TextBuffer3("ARRAY_VALUES_X"), LineFlags.SECOND, false);
		final GroupMatcher rule_ARRAY_VALUE = new GroupMatcher(new TextBuffer3("ARRAY_VALUE"), LineFlags.FIRST, false);
		if (inEdit) {
			rule_EDIT_STR.addChild(rule_FORMULA, RuleFlags.REQUIRED, true, true);
		} else {
			rule_EDIT_STR.addChild(rule_FORMULA, RuleFlags.REQUIRED, true, true);
			rule_EDIT_STR.addChild(rule_CONSTANT, RuleFlags.REQUIRED, true, true);
		}
		rule_CONSTANT.addChild(rule_DATE_TIME_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_CONSTANT.addChild(rule_BASE_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_CONSTANT.addChild(rule_CURRENCY_CONST, RuleFlags.REQUIRED, true, true);
		rule_FORMULA.addChar('=', true);
		rule_FORMULA.addChild(rule_FORMULA_VALUE, RuleFlags.REQUIRED, true, true);
		rule_FORMULA.handler = new DirectResolver();
		rule_FORMULA_VALUE.addChild(rule_FORMULA_EXPRESSION, RuleFlags.REQUIRED, true, true);
		rule_FORMULA_VALUE.addChild(rule_BRACKETED_FORMULA_VALUE, RuleFlags.REQUIRED, true, true);
		rule_BRACKETED_FORMULA_VALUE.addChar('(', true);
		rule_BRACKETED_FORMULA_VALUE.addChild(rule_FORMULA_VALUE, RuleFlags.REQUIRED, true, true);
		rule_BRACKETED_FORMULA_VALUE.addChar(')', true);
		rule_BRACKETED_FORMULA_VALUE.handler = new ElementFactory();
		rule_FORMULA_EXPRESSION.addChild(rule_TERM, RuleFlags.REQUIRED, true, true);
		rule_FORMULA_EXPRESSION.addChild(rule_FE_OPTIONAL_PART, RuleFlags.OPTIONAL, true, true);
		rule_FORMULA_EXPRESSION.handler = new BranchResolver();
		rule_TERM.addChild(rule_UNARY_EQUATION, RuleFlags.REQUIRED, true, true);
		rule_TERM.addChild(rule_AREA, RuleFlags.REQUIRED, true, true);
		rule_TERM.addChild(rule_FUNCTION, RuleFlags.REQUIRED, true, true);
		rule_TERM.addChild(rule_TABLE_REFERENCE, RuleFlags.REQUIRED, true, true);
		rule_TERM.addChild(rule_REFERENCE, RuleFlags.REQUIRED, true, true);
		rule_TERM.addChild(rule_FORMULA_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_TERM.addChild(rule_BRACKETED_FORMULA_VALUE, RuleFlags.REQUIRED, true, true);
		rule_FE_OPTIONAL_PART.addChild(rule_BINARY_OPERATOR, RuleFlags.REQUIRED, true, true);
		rule_FE_OPTIONAL_PART.addChild(rule_FORMULA_VALUE, RuleFlags.REQUIRED, true, true);
		rule_TABLE_REFERENCE.addChild(rule_FULL_TABLE_REFERENCE, RuleFlags.REQUIRED, true, true);
		rule_TABLE_REFERENCE.addChild(rule_TABLE_CELL_REFERENCE, RuleFlags.REQUIRED, true, true);
		rule_TABLE_REFERENCE.addChild(rule_TABLE_COLUMN_REFERENCE, RuleFlags.REQUIRED, true, true);
		rule_TABLE_REFERENCE.addChild(rule_TABLE_ROW_REFERENCE, RuleFlags.REQUIRED, true, true);
		rule_TABLE_REFERENCE.addChild(rule_TABLE_RANGE_REFERENCE, RuleFlags.REQUIRED, true, true);
		rule_TABLE_REFERENCE.handler = new TableReferenceFunction();
		rule_FUNCTION.addChild(rule_FUNCTION_NAME_PREFIX, RuleFlags.OPTIONAL, true, true);
		rule_FUNCTION.addChild(rule_FUNCTION_NAME, RuleFlags.REQUIRED, true, true);
		rule_FUNCTION.addChar('(', true);
		rule_FUNCTION.addChild(rule_ARGUMENT_LIST, RuleFlags.OPTIONAL, true, true);
		rule_FUNCTION.addChar(')', true);
		rule_FUNCTION.handler = new NamedCallEvaluator();
		rule_FUNCTION_NAME_PREFIX.addChar('@', true);
		rule_ARGUMENT_LIST.addChild(rule_ARGUMENT, RuleFlags.REQUIRED, true, true);
		rule_ARGUMENT_LIST.addChild(rule_ARGUMENT_LIST_X, RuleFlags.OPTIONAL, true, true);
		rule_ARGUMENT_LIST_X.addChar(argSep, true);
		rule_ARGUMENT_LIST_X.addChild(rule_ARGUMENT_LIST, RuleFlags.REQUIRED, true, true);
		rule_ARGUMENT.addChild(rule_FORMULA_VALUE, RuleFlags.REQUIRED, true, true);
		rule_AREA.addChild(rule_EXTERNAL_AREA, RuleFlags.REQUIRED, true, true);
		rule_AREA.addChild(rule_LOCAL_AREA, RuleFlags.REQUIRED, true, true);
		rule_LOCAL_AREA.addChild(rule_LOCAL_RANGE, RuleFlags.REQUIRED, true, true);
		rule_LOCAL_AREA.addChild(rule_LOCAL_COLUMN_RANGE, RuleFlags.REQUIRED, true, true);
		rule_LOCAL_AREA.addChild(rule_LOCAL_ROW_RANGE, RuleFlags.REQUIRED, true, true);
		rule_LOCAL_AREA.handler = new LocalRangeFunction();
		rule_LOCAL_RANGE.addChild(rule_LOCAL_REF, RuleFlags.REQUIRED, true, true);
		rule_LOCAL_RANGE.addChar(':', true);
		rule_LOCAL_RANGE.addChild(rule_LOCAL_REF, RuleFlags.REQUIRED, true, true);
		rule_LOCAL_COLUMN_RANGE.addChild(rule_COL_REF, RuleFlags.REQUIRED, true, true);
		rule_LOCAL_COLUMN_RANGE.addChar(':', true);
		rule_LOCAL_COLUMN_RANGE.addChild(rule_COL_REF, RuleFlags.REQUIRED, true, true);
		rule_LOCAL_ROW_RANGE.addChild(rule_ROW_REF, RuleFlags.REQUIRED, true, true);
		rule_LOCAL_ROW_RANGE.addChar(':', true);
		rule_LOCAL_ROW_RANGE.addChild(rule_ROW_REF, RuleFlags.REQUIRED, true, true);
		rule_EXTERNAL_AREA.addChild(rule_WORKSHEET_NAME, RuleFlags.REQUIRED, true, true);
		rule_EXTERNAL_AREA.addChar('!', true);
		rule_EXTERNAL_AREA.addChild(rule_LOCAL_AREA, RuleFlags.REQUIRED, true, true);
		rule_EXTERNAL_AREA.handler = new TimingFactory();
		rule_REFERENCE.addChild(rule_EXTERNAL_REF, RuleFlags.REQUIRED, true, true);
		rule_REFERENCE.addChild(rule_LOCAL_REF, RuleFlags.REQUIRED, true, true);
		rule_REFERENCE.addChild(rule_DEFINED_NAME, RuleFlags.REQUIRED, true, true);
		rule_DEFINED_NAME.handler = new NameResolver();
		rule_LOCAL_REF.handler = new ShapeFactory();
		rule_EXTERNAL_REF.addChild(rule_WORKSHEET_NAME, RuleFlags.REQUIRED, true, true);
		rule_EXTERNAL_REF.addChar('!', true);
		rule_EXTERNAL_REF.addChild(rule_LOCAL_REF, RuleFlags.REQUIRED, true, true);
		rule_EXTERNAL_REF.handler = new ResolvingFactory();
		rule_WORKSHEET_NAME.addChild(rule_UNQUOTED_WORKSHEET_NAME, RuleFlags.REQUIRED, true, true);
		rule_WORKSHEET_NAME.addChild(rule_QUOTED_WORKSHEET_NAME, RuleFlags.REQUIRED, true, true);
		rule_QUOTED_WORKSHEET_NAME.addChar('\'', true);
		rule_QUOTED_WORKSHEET_NAME.addChild(rule_QUOTED_WORKSHEET_NAME_PARTS, RuleFlags.REQUIRED, true, true);
		rule_QUOTED_WORKSHEET_NAME.addChar('\'', true);
		rule_QUOTED_WORKSHEET_NAME_PARTS.addChild(rule_QUOTED_WORKSHEET_NAME_PART, RuleFlags.REPEATED, true, true);
		// Any character except a single quote, or an escaped pair of quotes
		rule_QUOTED_WORKSHEET_NAME_PART.addCharRange('\u0001', '&', true);
		rule_QUOTED_WORKSHEET_NAME_PART.addCharRange('(', '\uffff', true);
		rule_QUOTED_WORKSHEET_NAME_PART.addChild(rule_QUOTED_SINGLE_QUOTES, RuleFlags.REQUIRED, true, true);
		rule_QUOTED_SINGLE_QUOTES.addChar('\'', true);
		rule_QUOTED_SINGLE_QUOTES.addChar('\'', true);
		rule_UNARY_EQUATION.addNamedText(new TextBuffer3("UNARY_OPERATOR"), RuleFlags.REQUIRED, new TextBuffer3("+-"), true);
		rule_UNARY_EQUATION.addChild(rule_FORMULA_VALUE, RuleFlags.REQUIRED, true, true);
		rule_UNARY_EQUATION.handler = new ReferenceResolver();
		rule_BINARY_OPERATOR.addText(new TextBuffer3("+-*/^&="), true);
		rule_BINARY_OPERATOR.addLiteral(new TextBuffer3("<>"));
		rule_BINARY_OPERATOR.addLiteral(new TextBuffer3("<="));
		rule_BINARY_OPERATOR.addLiteral(new TextBuffer3(">="));
		rule_BINARY_OPERATOR.addText(new TextBuffer3("<>"), true);
		rule_FORMULA_CONSTANT.addChild(rule_QUOTED_STRING_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_FORMULA_CONSTANT.addChild(rule_BASE_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_FORMULA_CONSTANT.addChild(rule_ARRAY, RuleFlags.REQUIRED, true, true);
		rule_BASE_CONSTANT.addChild(rule_LOGICAL_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_BASE_CONSTANT.addChild(rule_NUMBER_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_NUMBER_CONSTANT.addChild(rule_PCNT_CONST, RuleFlags.REQUIRED, true, true);
		rule_NUMBER_CONSTANT.addChild(rule_ENGINEERING_CONST, RuleFlags.REQUIRED, true, true);
		rule_NUMBER_CONSTANT.addChild(rule_NUM_CONST, RuleFlags.REQUIRED, true, true);
		rule_PCNT_CONST.addChild(rule_NUM_CONST, RuleFlags.REQUIRED, true, true);
		rule_PCNT_CONST.addChar('%', true);
		rule_PCNT_CONST.handler = new PercentFormatter();
		rule_CURRENCY_CONST.addChild(rule_CRNCY_CONST_1, RuleFlags.REQUIRED, true, true);
		rule_CURRENCY_CONST.addChild(rule_CRNCY_CONST_2, RuleFlags.REQUIRED, true, true);
		rule_CURRENCY_CONST.addChild(rule_CRNCY_CONST_3, RuleFlags.REQUIRED, true, true);
		rule_CURRENCY_CONST.handler = new CurrencyFunction();
		rule_CRNCY_CONST_1.addChild(rule_CURRENCY_SYMBOL, RuleFlags.REQUIRED, true, true);
		rule_CRNCY_CONST_1.addChild(rule_NUM_CONST, RuleFlags.REQUIRED, true, true);
		rule_CRNCY_CONST_2.addChild(rule_SIGN, RuleFlags.REQUIRED, true, true);
		rule_CRNCY_CONST_2.addChild(rule_CURRENCY_SYMBOL, RuleFlags.REQUIRED, true, true);
		rule_CRNCY_CONST_2.addChild(rule_UNSIGNED_NUM_CONST, RuleFlags.REQUIRED, true, true);
		rule_CRNCY_CONST_3.addChild(rule_NUM_CONST, RuleFlags.REQUIRED, true, true);
		rule_CRNCY_CONST_3.addChild(rule_CURRENCY_SYMBOL_SUFFIX, RuleFlags.REQUIRED, true, true);
		rule_SIGN.addText(new TextBuffer3("-+"), true);
		rule_CURRENCY_SYMBOL.addChar('$');
		rule_CURRENCY_SYMBOL.addChar('£');
		rule_CURRENCY_SYMBOL.addChar('€');
		rule_CURRENCY_SYMBOL.addChar('¥');
		rule_CURRENCY_SYMBOL.addChar('￥');
		rule_CURRENCY_SYMBOL_SUFFIX.addChar('€');
		rule_ENGINEERING_CONST.addChild(rule_NUM_CONST, RuleFlags.REQUIRED, true, true);
		rule_ENGINEERING_CONST.addText(new TextBuffer3("Ee"), true);
		rule_ENGINEERING_CONST.addChild(rule_ENGINEERING_SIGN_VALUE, RuleFlags.OPTIONAL, true, true);
		rule_ENGINEERING_CONST.addChild(rule_ENGINEERING_INT_CONST_VALUE, RuleFlags.REPEATED, true, true);
		rule_ENGINEERING_CONST.handler = new EngineeringFormatFactory();
		rule_ENGINEERING_SIGN_VALUE.addText(new TextBuffer3("+-"), true);
		rule_ENGINEERING_INT_CONST_VALUE.addCharRange('0', '9', true);
		rule_LOGICAL_CONSTANT.addLiteral(new TextBuffer3("TRUE"));
		rule_LOGICAL_CONSTANT.addLiteral(new TextBuffer3("FALSE"));
		rule_LOGICAL_CONSTANT.handler = new BoolFunction();
		rule_DATE_TIME_CONSTANT.addChild(rule_TIMESTAMP_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_DATE_TIME_CONSTANT.addChild(rule_DATE_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_DATE_TIME_CONSTANT.addChild(rule_TIME_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_DATE_TIME_CONSTANT.handler = new DateParser();
		rule_DATE_CONSTANT.addChild(rule_DATE_DMY_1_CONST, RuleFlags.REQUIRED, true, true);
		rule_DATE_CONSTANT.addChild(rule_DATE_YDM_1_CONST, RuleFlags.REQUIRED, true, true);
		rule_DATE_CONSTANT.addChild(rule_DATE_DM_1_CONST, RuleFlags.REQUIRED, true, true);
		rule_DATE_DMY_1_CONST.addChild(rule_DAY, RuleFlags.REQUIRED, true, true);
		rule_DATE_DMY_1_CONST.addChar(CurrencySymbols.dateSeparator, true);
		rule_DATE_DMY_1_CONST.addChild(rule_MONTH, RuleFlags.REQUIRED, true, true);
		rule_DATE_DMY_1_CONST.addChar(CurrencySymbols.dateSeparator, true);
		rule_DATE_DMY_1_CONST.addChild(rule_YEAR, RuleFlags.REQUIRED, true, true);
		rule_DATE_YDM_1_CONST.addChild(rule_YEAR, RuleFlags.REQUIRED, true, true);
		rule_DATE_YDM_1_CONST.addChar(CurrencySymbols.dateSeparator, true);
		rule_DATE_YDM_1_CONST.addChild(rule_MONTH, RuleFlags.REQUIRED, true, true);
		rule_DATE_YDM_1_CONST.addChar(CurrencySymbols.dateSeparator, true);
		rule_DATE_YDM_1_CONST.addChild(rule_DAY, RuleFlags.REQUIRED, true, true);
		rule_DATE_DM_1_CONST.addChild(rule_DAY, RuleFlags.REQUIRED, true, true);
		rule_DATE_DM_1_CONST.addChar(CurrencySymbols.dateSeparator, true);
		rule_DATE_DM_1_CONST.addChild(rule_MONTH, RuleFlags.REQUIRED, true, true);
		// A second date separator, when configured, adds a parallel set of date rules
		if (CurrencySymbols.dashSeparator != '\0') {
			final GroupMatcher rule_DATE_DMY_2_CONST = new GroupMatcher(new TextBuffer3("DATE_DMY_2_CONST"), LineFlags.SECOND, false);
			final GroupMatcher rule_DATE_YDM_2_CONST = new GroupMatcher(new TextBuffer3("DATE_YDM_2_CONST"), LineFlags.SECOND, false);
			final GroupMatcher rule_DATE_DM_2_CONST = new GroupMatcher(new TextBuffer3("DATE_DM_2_CONST"), LineFlags.SECOND, false);
			rule_DATE_CONSTANT.addChild(rule_DATE_DMY_2_CONST, RuleFlags.REQUIRED, true, true);
			rule_DATE_CONSTANT.addChild(rule_DATE_YDM_2_CONST, RuleFlags.REQUIRED, true, true);
			rule_DATE_CONSTANT.addChild(rule_DATE_DM_2_CONST, RuleFlags.REQUIRED, true, true);
			rule_DATE_DMY_2_CONST.addChild(rule_DAY, RuleFlags.REQUIRED, true, true);
			rule_DATE_DMY_2_CONST.addChar(CurrencySymbols.dashSeparator, true);
			rule_DATE_DMY_2_CONST.addChild(rule_MONTH, RuleFlags.REQUIRED, true, true);
			rule_DATE_DMY_2_CONST.addChar(CurrencySymbols.dashSeparator, true);
			rule_DATE_DMY_2_CONST.addChild(rule_YEAR, RuleFlags.REQUIRED, true, true);
			rule_DATE_YDM_2_CONST.addChild(rule_YEAR, RuleFlags.REQUIRED, true, true);
			rule_DATE_YDM_2_CONST.addChar(CurrencySymbols.dashSeparator, true);
			rule_DATE_YDM_2_CONST.addChild(rule_MONTH, RuleFlags.REQUIRED, true, true);
			rule_DATE_YDM_2_CONST.addChar(CurrencySymbols.dashSeparator, true);
			rule_DATE_YDM_2_CONST.addChild(rule_DAY, RuleFlags.REQUIRED, true, true);
			rule_DATE_DM_2_CONST.addChild(rule_DAY, RuleFlags.REQUIRED, true, true);
			rule_DATE_DM_2_CONST.addChar(CurrencySymbols.dashSeparator, true);
			rule_DATE_DM_2_CONST.addChild(rule_MONTH, RuleFlags.REQUIRED, true, true);
			rule_DATE_DMY_2_CONST.release();
			rule_DATE_YDM_2_CONST.release();
			rule_DATE_DM_2_CONST.release();
		}
		rule_TIME_CONSTANT.addChild(rule_TIME_CONSTANT_1, RuleFlags.REQUIRED, true, true);
		rule_TIME_CONSTANT.addChild(rule_TIME_CONSTANT_2, RuleFlags.REQUIRED, true, true);
		rule_TIME_CONSTANT_1.addChild(rule_HOUR, RuleFlags.REQUIRED, true, true);
		rule_TIME_CONSTANT_1.addChar(':', true);
		rule_TIME_CONSTANT_1.addChild(rule_MINUTE, RuleFlags.REQUIRED, true, true);
		rule_TIME_CONSTANT_1.addChild(rule_COLON_SECOND, RuleFlags.OPTIONAL, true, true);
		rule_TIME_CONSTANT_1.addChild(rule_AM_PM, RuleFlags.OPTIONAL, true, true);
		rule_TIME_CONSTANT_2.addChild(rule_HOUR, RuleFlags.REQUIRED, true, true);
		rule_TIME_CONSTANT_2.addChild(rule_AM_PM, RuleFlags.REQUIRED, true, true);
		rule_COLON_SECOND.addChar(':', true);
		rule_COLON_SECOND.addChild(rule_SECOND, RuleFlags.REQUIRED, true, true);
		rule_AM_PM.addLiteral(new TextBuffer3("am"));
		rule_AM_PM.addLiteral(new TextBuffer3("pm"));
		rule_TIMESTAMP_CONSTANT.addChild(rule_DATE_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_TIMESTAMP_CONSTANT.addEmpty();
		rule_TIMESTAMP_CONSTANT.addChild(rule_TIME_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_QUOTED_STRING_CONSTANT.addChar('\"', true);
		rule_QUOTED_STRING_CONSTANT.addChild(rule_STRING_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_QUOTED_STRING_CONSTANT.addChar('\"', true);
		rule_QUOTED_STRING_CONSTANT.handler = new WrapRule();
		rule_STRING_CONSTANT.handler = new QuoteStripParser();
		rule_DAY.addCharRange('0', '9', true);
		rule_DAY.addChild(rule_DAY_1, RuleFlags.OPTIONAL, false, false);
		rule_DAY_1.addCharRange('0', '9', false);
		rule_MONTH.addCharRange('0', '9', true);
		rule_MONTH.addChild(rule_MONTH_1, RuleFlags.OPTIONAL, false, false);
		rule_MONTH_1.addCharRange('0', '9', false);
		rule_YEAR.addChild(rule_YEAR_4, RuleFlags.REQUIRED, true, true);
		rule_YEAR.addChild(rule_YEAR_2, RuleFlags.REQUIRED, true, true);
		rule_YEAR.addChild(rule_YEAR_1, RuleFlags.REQUIRED, true, true);
		rule_YEAR_4.addCharRange('0', '9', true);
		rule_YEAR_4.addCharRange('0', '9', false);
		rule_YEAR_4.addCharRange('0', '9', false);
		rule_YEAR_4.addCharRange('0', '9', false);
		rule_YEAR_2.addCharRange('0', '9', true);
		rule_YEAR_2.addCharRange('0', '9', false);
		rule_YEAR_1.addCharRange('0', '9', true);
		rule_SECOND.addCharRange('0', '9', true);
		rule_SECOND.addChild(rule_SECOND_1, RuleFlags.OPTIONAL, false, false);
		rule_SECOND_1.addCharRange('0', '9', false);
		rule_MINUTE.addCharRange('0', '9', true);
		rule_MINUTE.addChild(rule_MINUTE_1, RuleFlags.OPTIONAL, false, false);
		rule_MINUTE_1.addCharRange('0', '9', false);
		rule_HOUR.addCharRange('0', '9', true);
		rule_HOUR.addChild(rule_HOUR_1, RuleFlags.OPTIONAL, false, false);
		rule_HOUR_1.addCharRange('0', '9', false);
		final GroupMatcher rule_ERROR_CONSTANT = new GroupMatcher(new TextBuffer3("ERROR_CONSTANT"), LineFlags.FIRST, true);
		rule_BASE_CONSTANT.addChild(rule_ERROR_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_ERROR_CONSTANT.addLiteral(new TextBuffer3("#NULL!"));
		rule_ERROR_CONSTANT.addLiteral(new TextBuffer3("#DIV/0!"));
		rule_ERROR_CONSTANT.addLiteral(new TextBuffer3("#VALUE!"));
		rule_ERROR_CONSTANT.addLiteral(new TextBuffer3("#REF!"));
		rule_ERROR_CONSTANT.addLiteral(new TextBuffer3("#NAME?"));
		rule_ERROR_CONSTANT.addLiteral(new TextBuffer3("#NUM!"));
		rule_ERROR_CONSTANT.addLiteral(new TextBuffer3("#N/A"));
		rule_ERROR_CONSTANT.addLiteral(new TextBuffer3("#GETTING_DATA"));
		rule_ERROR_CONSTANT.handler = new ReferenceEvaluator();
		rule_ARRAY.addChar('{', true);
		rule_ARRAY.addChild(rule_ARRAY_ROWS, RuleFlags.REQUIRED, true, true);
		rule_ARRAY.addChar('}', true);
		rule_ARRAY.handler = new ArrayValuesFunction();
		rule_ARRAY_ROWS.addChild(rule_ARRAY_ROW, RuleFlags.REQUIRED, true, true);
		rule_ARRAY_ROWS.addChild(rule_ARRAY_ROWS_X, RuleFlags.OPTIONAL, true, true);
		rule_ARRAY_ROWS_X.addChar(';', true);
		rule_ARRAY_ROWS_X.addChild(rule_ARRAY_ROWS, RuleFlags.REQUIRED, true, true);
		rule_ARRAY_ROW.addChild(rule_ARRAY_VALUES, RuleFlags.OPTIONAL, true, true);
		rule_ARRAY_VALUES.addChild(rule_ARRAY_VALUE, RuleFlags.REQUIRED, true, true);
		rule_ARRAY_VALUES.addChild(rule_ARRAY_VALUES_X, RuleFlags.OPTIONAL, true, true);
		rule_ARRAY_VALUES_X.addChar(argSep, true);
		rule_ARRAY_VALUES_X.addChild(rule_ARRAY_VALUES, RuleFlags.REQUIRED, true, true);
		rule_ARRAY_VALUE.addChild(rule_BASE_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_ARRAY_VALUE.addChild(rule_QUOTED_STRING_CONSTANT, RuleFlags.REQUIRED, true, true);
		rule_TABLE_ROW_REFERENCE.addChild(rule_TABLE_ROW_REFERENCE_TABLE_NAME, RuleFlags.REQUIRED, true, true);
		rule_TABLE_ROW_REFERENCE.addChar('[', true);
		rule_TABLE_ROW_REFERENCE.addChar('[', true);
		rule_TABLE_ROW_REFERENCE.addChild(rule_TABLE_ROW_REFERENCE_ROW_NAME, RuleFlags.REQUIRED, true, true);
		rule_TABLE_ROW_REFERENCE.addChar(']', true);
		rule_TABLE_ROW_REFERENCE.addChar(',', true);
		rule_TABLE_ROW_REFERENCE.addChar('[', true);
		rule_TABLE_ROW_REFERENCE.addChild(rule_TABLE_ROW_REFERENCE_COLUMN_NAME_1, RuleFlags.REQUIRED, true, true);
		rule_TABLE_ROW_REFERENCE.addChar(']', true);
		rule_TABLE_ROW_REFERENCE.addChar(':', true);
		rule_TABLE_ROW_REFERENCE.addChar('[', true);
		rule_TABLE_ROW_REFERENCE.addChild(rule_TABLE_ROW_REFERENCE_COLUMN_NAME_2, RuleFlags.REQUIRED, true, true);
		rule_TABLE_ROW_REFERENCE.addChar(']', true);
		rule_TABLE_ROW_REFERENCE.addChar(']', true);
		rule_FULL_TABLE_REFERENCE.addChild(rule_FULL_TABLE_REFERENCE_TABLE_NAME, RuleFlags.REQUIRED, true, true);
		rule_FULL_TABLE_REFERENCE.addChar('[', true);
		rule_FULL_TABLE_REFERENCE.addChar(']', true);
		rule_TABLE_CELL_REFERENCE.addChild(rule_TABLE_CELL_REFERENCE_TABLE_NAME, RuleFlags.REQUIRED, true, true);
		rule_TABLE_CELL_REFERENCE.addChar('[', true);
		rule_TABLE_CELL_REFERENCE.addChar('[', true);
		rule_TABLE_CELL_REFERENCE.addChild(rule_TABLE_CELL_REFERENCE_ROW_NAME, RuleFlags.REQUIRED, true, true);
		rule_TABLE_CELL_REFERENCE.addChar(']', true);
		rule_TABLE_CELL_REFERENCE.addChar(',', true);
		rule_TABLE_CELL_REFERENCE.addChar('[', true);
		rule_TABLE_CELL_REFERENCE.addChild(rule_TABLE_CELL_REFERENCE_COLUMN_NAME, RuleFlags.REQUIRED, true, true);
		rule_TABLE_CELL_REFERENCE.addChar(']', true);
		rule_TABLE_CELL_REFERENCE.addChar(']', true);
		rule_TABLE_COLUMN_REFERENCE.addChild(rule_TABLE_COLUMN_REFERENCE_TABLE_NAME, RuleFlags.REQUIRED, true, true);
		rule_TABLE_COLUMN_REFERENCE.addChar('[', true);
		rule_TABLE_COLUMN_REFERENCE.addChild(rule_TABLE_COLUMN_REFERENCE_COLUMN_NAME, RuleFlags.REQUIRED, true, true);
		rule_TABLE_COLUMN_REFERENCE.addChar(']', true);
		rule_TABLE_RANGE_REFERENCE.addChild(rule_TABLE_RANGE_REFERENCE_TABLE_NAME, RuleFlags.REQUIRED, true, true);
		rule_TABLE_RANGE_REFERENCE.addChar('[', true);
		rule_TABLE_RANGE_REFERENCE.addChar('[', true);
		rule_TABLE_RANGE_REFERENCE.addChild(rule_TABLE_RANGE_REFERENCE_COLUMN_NAME_1, RuleFlags.REQUIRED, true, true);
		rule_TABLE_RANGE_REFERENCE.addChar(']', true);
		rule_TABLE_RANGE_REFERENCE.addChar(':', true);
		rule_TABLE_RANGE_REFERENCE.addChar('[', true);
		rule_TABLE_RANGE_REFERENCE.addChild(rule_TABLE_RANGE_REFERENCE_COLUMN_NAME_2, RuleFlags.REQUIRED, true, true);
		rule_TABLE_RANGE_REFERENCE.addChar(']', true);
		rule_TABLE_RANGE_REFERENCE.addChar(']', true);
		rule_EDIT_STR.finish();
		rule_CONSTANT.release();
		rule_FORMULA.release();
		rule_FORMULA_VALUE.release();
		rule_BRACKETED_FORMULA_VALUE.release();
		rule_DEFINED_NAME.release();
		rule_FORMULA_EXPRESSION.release();
		rule_TERM.release();
		rule_FE_OPTIONAL_PART.release();
		rule_FUNCTION.release();
		rule_FUNCTION_NAME_PREFIX.release();
		rule_UNARY_EQUATION.release();
		rule_BINARY_OPERATOR.release();
		rule_REFERENCE.release();
		rule_LOCAL_REF.release();
		rule_EXTERNAL_REF.release();
		rule_FORMULA_CONSTANT.release();
		rule_FUNCTION_NAME.release();
		rule_ARGUMENT_LIST.release();
		rule_ARGUMENT_LIST_X.release();
		rule_ARGUMENT.release();
		rule_AREA.release();
		rule_LOCAL_AREA.release();
		rule_LOCAL_RANGE.release();
		rule_LOCAL_COLUMN_RANGE.release();
		rule_COL_REF.release();
		rule_LOCAL_ROW_RANGE.release();
		rule_ROW_REF.release();
		rule_EXTERNAL_AREA.release();
		rule_ARRAY.release();
		rule_ARRAY_ROWS.release();
		rule_ARRAY_ROWS_X.release();
		rule_ARRAY_ROW.release();
		rule_ARRAY_VALUES.release();
		rule_ARRAY_VALUES_X.release();
		rule_ARRAY_VALUE.release();
		rule_TABLE_REFERENCE.release();
		rule_TABLE_ROW_REFERENCE.release();
		rule_TABLE_ROW_REFERENCE_TABLE_NAME.release();
		rule_TABLE_ROW_REFERENCE_ROW_NAME.release();
		rule_TABLE_ROW_REFERENCE_COLUMN_NAME_1.release();
		rule_TABLE_ROW_REFERENCE_COLUMN_NAME_2.release();
		rule_FULL_TABLE_REFERENCE.release();
		rule_FULL_TABLE_REFERENCE_TABLE_NAME.release();
		rule_TABLE_CELL_REFERENCE.release();
		rule_TABLE_CELL_REFERENCE_TABLE_NAME.release();
		rule_TABLE_CELL_REFERENCE_ROW_NAME.release();
		rule_TABLE_CELL_REFERENCE_COLUMN_NAME.release();
		rule_TABLE_COLUMN_REFERENCE.release();
		rule_TABLE_COLUMN_REFERENCE_TABLE_NAME.release();
		rule_TABLE_COLUMN_REFERENCE_COLUMN_NAME.release();
		rule_TABLE_RANGE_REFERENCE.release();
		rule_TABLE_RANGE_REFERENCE_TABLE_NAME.release();
		rule_TABLE_RANGE_REFERENCE_COLUMN_NAME_1.release();
		rule_TABLE_RANGE_REFERENCE_COLUMN_NAME_2.release();
		rule_BASE_CONSTANT.release();
		rule_ERROR_CONSTANT.release();
		rule_NUMBER_CONSTANT.release();
		rule_LOGICAL_CONSTANT.release();
		rule_DATE_TIME_CONSTANT.release();
		rule_WORKSHEET_NAME.release();
		rule_UNQUOTED_WORKSHEET_NAME.release();
		rule_QUOTED_WORKSHEET_NAME.release();
		rule_QUOTED_WORKSHEET_NAME_PARTS.release();
		rule_QUOTED_WORKSHEET_NAME_PART.release();
		rule_QUOTED_SINGLE_QUOTES.release();
		rule_QUOTED_STRING_CONSTANT.release();
		rule_NUM_CONST.release();
		rule_UNSIGNED_NUM_CONST.release();
		rule_PCNT_CONST.release();
		rule_CURRENCY_CONST.release();
		rule_CRNCY_CONST_1.release();
		rule_CRNCY_CONST_2.release();
		rule_CRNCY_CONST_3.release();
		rule_SIGN.release();
		rule_CURRENCY_SYMBOL.release();
		rule_CURRENCY_SYMBOL_SUFFIX.release();
		rule_ENGINEERING_CONST.release();
		rule_ENGINEERING_SIGN_VALUE.release();
		rule_ENGINEERING_INT_CONST_VALUE.release();
		rule_DATE_CONSTANT.release();
		rule_DATE_DMY_1_CONST.release();
		rule_DATE_YDM_1_CONST.release();
		rule_DATE_DM_1_CONST.release();
		rule_TIME_CONSTANT.release();
		rule_TIME_CONSTANT_1.release();
		rule_TIME_CONSTANT_2.release();
		rule_COLON_SECOND.release();
		rule_AM_PM.release();
		rule_TIMESTAMP_CONSTANT.release();
		rule_DAY.release();
		rule_DAY_1.release();
		rule_MONTH.release();
		rule_MONTH_1.release();
		rule_YEAR.release();
		rule_YEAR_4.release();
		rule_YEAR_2.release();
		rule_YEAR_1.release();
		rule_HOUR.release();
		rule_HOUR_1.release();
		rule_MINUTE.release();
		rule_MINUTE_1.release();
		rule_SECOND.release();
		rule_SECOND_1.release();
		rule_STRING_CONSTANT.release();
		return rule_EDIT_STR;
	}
	private static GroupMatcher getSimpleRule(final boolean isLocal) {
		if (isLocal) {
			if (FormulaParser3.simpleRuleLocal == null) {
				FormulaParser3.simpleRuleLocal = Bits.buildSimpleRuleA(isLocal);
			}
			return FormulaParser3.simpleRuleLocal;
		}
		if (FormulaParser3.simpleRuleA == null) {
			FormulaParser3.simpleRuleA = Bits.buildSimpleRuleA(isLocal);
		}
		return FormulaParser3.simpleRuleA;
	}
	private static GroupMatcher getSimpleRuleAlt(final boolean isLocal) {
		if (isLocal) {
			if (FormulaParser3.simpleRuleBLocal == null) {
				FormulaParser3.simpleRuleBLocal = Bits.buildSimpleRuleB(isLocal);
			}
			return FormulaParser3.simpleRuleBLocal;
		}
		if (FormulaParser3.simpleRuleB == null) {
			FormulaParser3.simpleRuleB = Bits.buildSimpleRuleB(isLocal);
		}
		return FormulaParser3.simpleRuleB;
	}
	public static Timestamp parseFormulaTree(final TextBuffer3 value, final boolean isLocal, final ObjectHolder4 context) {
		Timestamp result = null;
		if (value != null) {
			final TextBuffer3 text = CurrencySymbols.trimCopy(value);
			if (!CurrencySymbols.isEmpty(text)) {
				final GroupMatcher rule = getSimpleRule(isLocal);
				final InputCursor input = new InputCursor(text);
				final ObjectList children = new ObjectList();
				final MatchState output = new MatchState();
				final MatchContext context2 = new MatchContext(input, children, output, TriState._true, true);
				if (rule.match(context2)) {
					output.matcher = rule;
					final StreamContext resolver = new StreamContext(context);
					result = (Timestamp)output.parse(text, resolver);
					resolver.release();
				}
				context2.release();
				input.release();
				CurrencySymbols.releaseAll(children);
				children.release();
				output.release();
			}
			if (text != null) {
				text.release();
			}
		}
		return result;
	}
	public static Timestamp parseFormulaTreeAlt(final TextBuffer3 value, final boolean isLocal, final ObjectHolder4 context) {
		Timestamp result = null;
		if (value != null) {
			final TextBuffer3 text = CurrencySymbols.trimCopy(value);
			if (!CurrencySymbols.isEmpty(text)) {
				final GroupMatcher rule = getSimpleRuleAlt(isLocal);
				final InputCursor input = new InputCursor(text);
				final ObjectList children = new ObjectList();
				final MatchState output = new MatchState();
				final MatchContext context2 = new MatchContext(input, children, output, TriState._true, true);
				if (rule.match(context2)) {
					output.matcher = rule;
					final CellResult resolver = new CellResult(context);
					result = (Timestamp)output.parse(text, resolver);
					resolver.release();
				}
				context2.release();
				input.release();
				CurrencySymbols.releaseAll(children);
				children.release();
				output.release();
			}
			if (text != null) {
				text.release();
			}
		}
		return result;
	}
	private static NumberToken getNumberConstant() {
		if (FormulaParser3.numberConstant == null) {
			FormulaParser3.numberConstant = new NumberToken(new TextBuffer3("NUM_CONST"), true, true, false);
			FormulaParser3.numberConstant.handler = new EngineeringFormatFactory();
		}
		return FormulaParser3.numberConstant;
	}
	// Parses a locale-formatted number; the value is stored in result when one is given.
	public static boolean tryParseNumber(final TextBuffer3 value, final DoubleHolder result) {
		boolean success = false;
		if (value != null) {
			final TextBuffer3 text = CurrencySymbols.trimCopy(value);
			if (!CurrencySymbols.isEmpty(text)) {
				final NumberToken rule = getNumberConstant();
				final InputCursor input = new InputCursor(text);
				final ObjectList children = new ObjectList();
				final MatchState output = new MatchState();
				final MatchContext context = new MatchContext(input, children, output, TriState._true, true);
				if (rule.match(context)) {
					output.matcher = rule;
					final NumberResult number = (NumberResult)output.parse(text, null);
					if (number != null) {
						if (result != null) {
							result.value = number.value;
						}
						success = true;
						if (number != null) {
							number.release();
						}
					}
				}
				context.release();
				input.release();
				children.release();
				output.release();
			}
			if (text != null) {
				text.release();
			}
		}
		return success;
	}
}
