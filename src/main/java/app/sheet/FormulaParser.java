package app.sheet;

final class FormulaParser extends RefCountedObject {

	private static GroupMatcher grammar = null;

	private static GroupMatcher getGrammar() {

		if (grammar == null) {

			grammar = new GroupMatcher(new TextBuffer3("FORMULA"), LineFlags.THIRD, true);

			GroupMatcher FormulaValue_rule = new GroupMatcher(new TextBuffer3("FORMULA_VALUE"), LineFlags.FIRST, true);
			GroupMatcher BracketedFormulaValue_rule = new GroupMatcher(new TextBuffer3("BRACKETED_FORMULA_VALUE"), LineFlags.SECOND, true);
			GroupMatcher FormulaExpression_rule = new GroupMatcher(new TextBuffer3("FORMULA_EXPRESSION"), LineFlags.FIRST, true);

			GroupMatcher Function_rule = new GroupMatcher(new TextBuffer3("FUNCTION"), LineFlags.SECOND, false);
			GroupMatcher FunctionNamePrefix_rule = new GroupMatcher(new TextBuffer3("FUNCTION_NAME_PREFIX"), LineFlags.THIRD, false);
			GroupMatcher Equation_rule = new GroupMatcher(new TextBuffer3("EQUATION"), LineFlags.FIRST, true);
			GroupMatcher UnaryEquation_rule = new GroupMatcher(new TextBuffer3("UNARY_EQUATION"), LineFlags.SECOND, true);
			GroupMatcher BinaryEquation_rule = new GroupMatcher(new TextBuffer3("BINARY_EQUATION"), LineFlags.SECOND, true);
			GroupMatcher ArgumentEquation_rule = new GroupMatcher(new TextBuffer3("ARGUMENT_EQUATION"), LineFlags.FIRST, true);
			GroupMatcher BracketedValueEquation_rule = new GroupMatcher(new TextBuffer3("BRACKETED_VALUE_EQUATION"), LineFlags.FIRST, true);
			GroupMatcher UnaryArgumentEquation_rule = new GroupMatcher(new TextBuffer3("UNARY_ARGUMENT_EQUATION"), LineFlags.SECOND, false);
			GroupMatcher BinaryArgumentEquation_rule = new GroupMatcher(new TextBuffer3("BINARY_ARGUMENT_EQUATION"), LineFlags.SECOND, false);
			GroupMatcher BracketedBinaryArgumentEquation_rule = new GroupMatcher(new TextBuffer3("BRACKETED_BINARY_ARGUMENT_EQUATION"), LineFlags.SECOND, false);
			GroupMatcher BinaryOperator_rule = new GroupMatcher(new TextBuffer3("BINARY_OPERATOR"), LineFlags.FIRST, false);
			GroupMatcher BracketedBinaryOperator_rule = new GroupMatcher(new TextBuffer3("BRACKETED_BINARY_OPERATOR"), LineFlags.FIRST, false);

			GroupMatcher Reference_rule = new GroupMatcher(new TextBuffer3("REFERENCE"), LineFlags.FIRST, true);
			DigitRunToken LocalRef_rule = new DigitRunToken(new TextBuffer3("LOCAL_REF"));
			GroupMatcher ExternalRef_rule = new GroupMatcher(new TextBuffer3("EXTERNAL_REF"), LineFlags.SECOND, false);

			GroupMatcher FormulaConstant_rule = new GroupMatcher(new TextBuffer3("FORMULA_CONSTANT"), LineFlags.FIRST, true);
			NameToken FunctionName_rule = new NameToken(new TextBuffer3("FUNCTION_NAME"));
			GroupMatcher ArgumentList_rule = new GroupMatcher(new TextBuffer3("ARGUMENT_LIST"), LineFlags.SECOND, false);
			GroupMatcher ArgumentList_x_rule = new GroupMatcher(new TextBuffer3("ARGUMENT_LIST_X"), LineFlags.SECOND, false);
			GroupMatcher Argument_rule = new GroupMatcher(new TextBuffer3("ARGUMENT"), LineFlags.FIRST, true);

			GroupMatcher BracketedArgument_rule = new GroupMatcher(new TextBuffer3("BRACKETED_ARGUMENT"), LineFlags.SECOND, false);
			GroupMatcher BracketedValue_rule = new GroupMatcher(new TextBuffer3("BRACKETED_VALUE"), LineFlags.FIRST, false);
			GroupMatcher UnbracketedArgument_rule = new GroupMatcher(new TextBuffer3("UNBRACKETED_ARGUMENT"), LineFlags.FIRST, false);

			GroupMatcher Area_rule = new GroupMatcher(new TextBuffer3("AREA"), LineFlags.FIRST, true);
			GroupMatcher LocalArea_rule = new GroupMatcher(new TextBuffer3("LOCAL_AREA"), LineFlags.FIRST, true);
			GroupMatcher LocalAreaRefs_rule = new GroupMatcher(new TextBuffer3("LOCAL_AREA_REFS"), LineFlags.SECOND, false);
			GroupMatcher LocalAreaCols_rule = new GroupMatcher(new TextBuffer3("LOCAL_AREA_COLS"), LineFlags.SECOND, false);
			GroupMatcher LocalAreaRows_rule = new GroupMatcher(new TextBuffer3("LOCAL_AREA_ROWS"), LineFlags.SECOND, false);
			GroupMatcher ExternalArea_rule = new GroupMatcher(new TextBuffer3("EXTERNAL_AREA"), LineFlags.SECOND, false);
			LetterRunToken col_number_rule = new LetterRunToken(new TextBuffer3("COL"));
			NumberMatcher row_number_rule = new NumberMatcher(new TextBuffer3("ROW"));

			GroupMatcher Constant_rule = new GroupMatcher(new TextBuffer3("BASE_CONSTANT"), LineFlags.FIRST, true);
			GroupMatcher NumberConstant_rule = new GroupMatcher(new TextBuffer3("NUMBER_CONSTANT"), LineFlags.FIRST, true);
			GroupMatcher LogicalConstant_rule = new GroupMatcher(new TextBuffer3("LOGICAL_CONSTANT"), LineFlags.FIRST, true);

			GroupMatcher WorksheetName_rule = new GroupMatcher(new TextBuffer3("WORKSHEET_NAME"), LineFlags.FIRST, true);
			NameToken UnquotedWorksheetName_rule = new NameToken(new TextBuffer3("UNQUOTED_WORKSHEET_NAME"));

			GroupMatcher QuotedWorksheetName_rule = new GroupMatcher(new TextBuffer3("QUOTED_WORKSHEET_NAME"), LineFlags.SECOND, false);
			GroupMatcher QuotedWorksheetNameParts_rule = new GroupMatcher(new TextBuffer3("QUOTED_WORKSHEET_NAME_PARTS"), LineFlags.THIRD, false);
			GroupMatcher QuotedWorksheetNamePart_rule = new GroupMatcher(new TextBuffer3("QUOTED_WORKSHEET_NAME_PART"), LineFlags.FIRST, false);
			GroupMatcher QuotedSingleQuotes_rule = new GroupMatcher(new TextBuffer3("QUOTED_SINGLE_QUOTES"), LineFlags.SECOND, false);
			GroupMatcher QuotedStringConstant_rule = new GroupMatcher(new TextBuffer3("QUOTED_STRING_CONSTANT"), LineFlags.SECOND, false);

			NumberToken ConstantValue_rule = new NumberToken(new TextBuffer3("NUM_CONST"), false, true, false);
			ConstantValue_rule.handler = new NumberValueRule();

			GroupMatcher PercentageConstant_rule = new GroupMatcher(new TextBuffer3("PCNT_CONST"), LineFlags.SECOND, false);
			GroupMatcher CurrencyConstant_rule = new GroupMatcher(new TextBuffer3("CRNCY_CONST"), LineFlags.SECOND, false);
			SetMatcher CurrencySymbol_rule = new SetMatcher(new TextBuffer3("CURRENCY_SYMBOL"), null);

			GroupMatcher EngineeringConstant_rule = new GroupMatcher(new TextBuffer3("ENGINEERING_CONST"), LineFlags.SECOND, false);
			GroupMatcher EngineeringSignValue_rule = new GroupMatcher(new TextBuffer3("ENGINEERING_SIGN_VALUE"), LineFlags.THIRD, false);
			GroupMatcher EngineeringIntConstValue_rule = new GroupMatcher(new TextBuffer3("ENGINEERING_INT_CONST_VALUE"), LineFlags.THIRD, false);

			QuotedStringMatcher StringConstant_rule = new QuotedStringMatcher(new TextBuffer3("STRING_CONSTANT"));

			// formula: formulaValue ;

			grammar.addChild(FormulaValue_rule, RuleFlags.REQUIRED, true, true);

			// formulaValue: formulaExpression | bracketedFormulaValue ;
			// bracketedFormulaValue: '(' formulaValue ')' ;

			FormulaValue_rule.addChild(FormulaExpression_rule, RuleFlags.REQUIRED, true, true);
			FormulaValue_rule.addChild(BracketedFormulaValue_rule, RuleFlags.REQUIRED, true, true);

			BracketedFormulaValue_rule.addChar('(', true);
			BracketedFormulaValue_rule.addChild(FormulaValue_rule, RuleFlags.REQUIRED, true, true);
			BracketedFormulaValue_rule.addChar(')', true);
			BracketedFormulaValue_rule.handler = new ParenthesisParser();

			// formulaExpression: equation | function | reference | formulaConstant ;

			FormulaExpression_rule.addChild(Equation_rule, RuleFlags.REQUIRED, true, true);
			FormulaExpression_rule.addChild(Function_rule, RuleFlags.REQUIRED, true, true);
			FormulaExpression_rule.addChild(Reference_rule, RuleFlags.REQUIRED, true, true);
			FormulaExpression_rule.addChild(FormulaConstant_rule, RuleFlags.REQUIRED, true, true);

			// function: functionNamePrefix? functionName '(' argumentList? ')' ;

			Function_rule.addChild(FunctionNamePrefix_rule, RuleFlags.OPTIONAL, true, true);
			Function_rule.addChild(FunctionName_rule, RuleFlags.REQUIRED, true, true);
			Function_rule.addChar('(', true);
			Function_rule.addChild(ArgumentList_rule, RuleFlags.OPTIONAL, true, true);
			Function_rule.addChar(')', true);
			Function_rule.handler = new FunctionCallNode();

			// functionNamePrefix: '@' ;

			FunctionNamePrefix_rule.addChar('@', true);

			// argumentList: argument argumentList_x? ;
			// argumentList_x: ',' argumentList ;

			ArgumentList_rule.addChild(Argument_rule, RuleFlags.REQUIRED, true, true);
			ArgumentList_rule.addChild(ArgumentList_x_rule, RuleFlags.OPTIONAL, true, true);

			ArgumentList_x_rule.addChar(',', true);
			ArgumentList_x_rule.addChild(ArgumentList_rule, RuleFlags.REQUIRED, true, true);

			// argument: unbracketedArgument | bracketedArgument ;

			Argument_rule.addChild(UnbracketedArgument_rule, RuleFlags.REQUIRED, true, true);
			Argument_rule.addChild(BracketedArgument_rule, RuleFlags.REQUIRED, true, true);

			// bracketedArgument: '(' bracketedValue ')' ;

			BracketedArgument_rule.addChar('(', true);
			BracketedArgument_rule.addChild(BracketedValue_rule, RuleFlags.REQUIRED, true, true);
			BracketedArgument_rule.addChar(')', true);
			BracketedArgument_rule.handler = new ParenthesisParser();

			// bracketedValue: bracketedValueEquation | area | function | reference | formulaConstant ;

			BracketedValue_rule.addChild(BracketedValueEquation_rule, RuleFlags.REQUIRED, true, true);
			BracketedValue_rule.addChild(Area_rule, RuleFlags.REQUIRED, true, true);
			BracketedValue_rule.addChild(Function_rule, RuleFlags.REQUIRED, true, true);
			BracketedValue_rule.addChild(Reference_rule, RuleFlags.REQUIRED, true, true);
			BracketedValue_rule.addChild(FormulaConstant_rule, RuleFlags.REQUIRED, true, true);

			// unbracketedArgument: argumentEquation | area | function | reference | formulaConstant ;

			UnbracketedArgument_rule.addChild(ArgumentEquation_rule, RuleFlags.REQUIRED, true, true);
			UnbracketedArgument_rule.addChild(Area_rule, RuleFlags.REQUIRED, true, true);
			UnbracketedArgument_rule.addChild(Function_rule, RuleFlags.REQUIRED, true, true);
			UnbracketedArgument_rule.addChild(Reference_rule, RuleFlags.REQUIRED, true, true);
			UnbracketedArgument_rule.addChild(FormulaConstant_rule, RuleFlags.REQUIRED, true, true);

			// area: externalArea | localArea ;

			Area_rule.addChild(ExternalArea_rule, RuleFlags.REQUIRED, true, true);
			Area_rule.addChild(LocalArea_rule, RuleFlags.REQUIRED, true, true);

			// localArea: localAreaRefs | localAreaCols | localAreaRows ;

			LocalArea_rule.addChild(LocalAreaRefs_rule, RuleFlags.REQUIRED, true, true);
			LocalArea_rule.addChild(LocalAreaCols_rule, RuleFlags.REQUIRED, true, true);
			LocalArea_rule.addChild(LocalAreaRows_rule, RuleFlags.REQUIRED, true, true);
			LocalArea_rule.handler = new ColorFormatFactory();

			// localAreaRefs: localRef ':' localRef ;

			LocalAreaRefs_rule.addChild(LocalRef_rule, RuleFlags.REQUIRED, true, true);
			LocalAreaRefs_rule.addChar(':', true);
			LocalAreaRefs_rule.addChild(LocalRef_rule, RuleFlags.REQUIRED, true, true);

			// localAreaCols: col ':' col ;

			LocalAreaCols_rule.addChild(col_number_rule, RuleFlags.REQUIRED, true, true);
			LocalAreaCols_rule.addChar(':', true);
			LocalAreaCols_rule.addChild(col_number_rule, RuleFlags.REQUIRED, true, true);

			// localAreaRows: row ':' row ;

			LocalAreaRows_rule.addChild(row_number_rule, RuleFlags.REQUIRED, true, true);
			LocalAreaRows_rule.addChar(':', true);
			LocalAreaRows_rule.addChild(row_number_rule, RuleFlags.REQUIRED, true, true);

			// externalArea: worksheetName '!' localArea ;

			ExternalArea_rule.addChild(WorksheetName_rule, RuleFlags.REQUIRED, true, true);
			ExternalArea_rule.addChar('!', true);
			ExternalArea_rule.addChild(LocalArea_rule, RuleFlags.REQUIRED, true, true);
			ExternalArea_rule.handler = new DateFieldAction();

			// reference: externalRef | localRef ;

			Reference_rule.addChild(ExternalRef_rule, RuleFlags.REQUIRED, true, true);
			Reference_rule.addChild(LocalRef_rule, RuleFlags.REQUIRED, true, true);
			LocalRef_rule.handler = new LocalRefRule();

			// externalRef: worksheetName '!' localRef ;

			ExternalRef_rule.addChild(WorksheetName_rule, RuleFlags.REQUIRED, true, true);
			ExternalRef_rule.addChar('!', true);
			ExternalRef_rule.addChild(LocalRef_rule, RuleFlags.REQUIRED, true, true);
			ExternalRef_rule.handler = new RangeFormulaAction();

			// worksheetName: unquotedWorksheetName | quotedWorksheetName ;
			// quotedWorksheetName: apostrophe quotedWorksheetNameParts apostrophe ;
			// quotedWorksheetNameParts: quotedWorksheetNamePart+ ;

			WorksheetName_rule.addChild(UnquotedWorksheetName_rule, RuleFlags.REQUIRED, true, true);
			WorksheetName_rule.addChild(QuotedWorksheetName_rule, RuleFlags.REQUIRED, true, true);
			QuotedWorksheetName_rule.addChar('\'', true);
			QuotedWorksheetName_rule.addChild(QuotedWorksheetNameParts_rule, RuleFlags.REQUIRED, true, true);
			QuotedWorksheetName_rule.addChar('\'', true);

			QuotedWorksheetNameParts_rule.addChild(QuotedWorksheetNamePart_rule, RuleFlags.REPEATED, true, true);

			// quotedWorksheetNamePart: any char except apostrophe | quotedSingleQuotes ;
			// quotedSingleQuotes: apostrophe apostrophe ;

			QuotedWorksheetNamePart_rule.addCharRange('\u0001', '&', true);
			QuotedWorksheetNamePart_rule.addCharRange('(', '\uffff', true);
			QuotedWorksheetNamePart_rule.addChild(QuotedSingleQuotes_rule, RuleFlags.REQUIRED, true, true);

			QuotedSingleQuotes_rule.addChar('\'', true);
			QuotedSingleQuotes_rule.addChar('\'', true);

			// equation: binaryEquation | unaryEquation ;
			// unaryEquation: unaryOperator formulaValue ;
			// binaryEquation: formulaValue binaryOperator formulaValue ;

			Equation_rule.addChild(BinaryEquation_rule, RuleFlags.REQUIRED, true, true);
			Equation_rule.addChild(UnaryEquation_rule, RuleFlags.REQUIRED, true, true);

			UnaryEquation_rule.addNamedText(new TextBuffer3("UNARY_OPERATOR"), RuleFlags.REQUIRED, new TextBuffer3("+-"), true);
			UnaryEquation_rule.addChild(FormulaValue_rule, RuleFlags.REQUIRED, true, true);
			UnaryEquation_rule.handler = new SignRule();

			BinaryEquation_rule.addChild(FormulaValue_rule, RuleFlags.REQUIRED, true, true);
			BinaryEquation_rule.addChild(BinaryOperator_rule, RuleFlags.REQUIRED, true, true);
			BinaryEquation_rule.addChild(FormulaValue_rule, RuleFlags.REQUIRED, true, true);
			BinaryEquation_rule.handler = new BinaryOperatorRule();

			// argumentEquation: unaryArgumentEquation | binaryArgumentEquation ;

			ArgumentEquation_rule.addChild(UnaryArgumentEquation_rule, RuleFlags.REQUIRED, true, true);
			ArgumentEquation_rule.addChild(BinaryArgumentEquation_rule, RuleFlags.REQUIRED, true, true);

			// bracketedValueEquation: argumentEquation | bracketedBinaryArgumentEquation ;

			BracketedValueEquation_rule.addChild(ArgumentEquation_rule, RuleFlags.REQUIRED, true, true);
			BracketedValueEquation_rule.addChild(BracketedBinaryArgumentEquation_rule, RuleFlags.REQUIRED, true, true);

			// unaryArgumentEquation: unaryOperator argument ;
			// binaryArgumentEquation: argument binaryOperator argument ;
			// bracketedBinaryArgumentEquation: argument bracketedBinaryOperator argument ;

			UnaryArgumentEquation_rule.addNamedText(new TextBuffer3("UNARY_OPERATOR"), RuleFlags.REQUIRED, new TextBuffer3("+-"), true);
			UnaryArgumentEquation_rule.addChild(Argument_rule, RuleFlags.REQUIRED, true, true);
			UnaryArgumentEquation_rule.handler = new SignRule();

			BinaryArgumentEquation_rule.addChild(Argument_rule, RuleFlags.REQUIRED, true, true);
			BinaryArgumentEquation_rule.addChild(BinaryOperator_rule, RuleFlags.REQUIRED, true, true);
			BinaryArgumentEquation_rule.addChild(Argument_rule, RuleFlags.REQUIRED, true, true);
			BinaryArgumentEquation_rule.handler = new BinaryOperatorRule();

			BracketedBinaryArgumentEquation_rule.addChild(Argument_rule, RuleFlags.REQUIRED, true, true);
			BracketedBinaryArgumentEquation_rule.addChild(BracketedBinaryOperator_rule, RuleFlags.REQUIRED, true, true);
			BracketedBinaryArgumentEquation_rule.addChild(Argument_rule, RuleFlags.REQUIRED, true, true);
			BracketedBinaryArgumentEquation_rule.handler = new BinaryOperatorRule();

			// binaryOperator: '+-*/^&=' | '<>' | '<=' | '>=' ;
			// unaryOperator: '+-' ;

			BinaryOperator_rule.addText(new TextBuffer3("+-*/^&="), true);
			BinaryOperator_rule.addLiteral(new TextBuffer3("<>"));
			BinaryOperator_rule.addLiteral(new TextBuffer3("<="));
			BinaryOperator_rule.addLiteral(new TextBuffer3(">="));
			BinaryOperator_rule.addText(new TextBuffer3("<>"), true);

			// bracketedBinaryOperator: ',' | ':' ;

			BracketedBinaryOperator_rule.addChar(',', true);
			BracketedBinaryOperator_rule.addChar(':', true);

			// formulaConstant: quotedStringConstant | constant ;

			FormulaConstant_rule.addChild(QuotedStringConstant_rule, RuleFlags.REQUIRED, true, true);
			FormulaConstant_rule.addChild(Constant_rule, RuleFlags.REQUIRED, true, true);

			// constant: logicalConstant | numberConstant | errorConstant ;
			// numberConstant: percentageConstant | currencyConstant | engineeringConstant | constantValue ;

			Constant_rule.addChild(LogicalConstant_rule, RuleFlags.REQUIRED, true, true);
			Constant_rule.addChild(NumberConstant_rule, RuleFlags.REQUIRED, true, true);

			NumberConstant_rule.addChild(PercentageConstant_rule, RuleFlags.REQUIRED, true, true);
			NumberConstant_rule.addChild(CurrencyConstant_rule, RuleFlags.REQUIRED, true, true);
			NumberConstant_rule.addChild(EngineeringConstant_rule, RuleFlags.REQUIRED, true, true);
			NumberConstant_rule.addChild(ConstantValue_rule, RuleFlags.REQUIRED, true, true);

			// percentageConstant: constantValue '%' ;

			PercentageConstant_rule.addChild(ConstantValue_rule, RuleFlags.REQUIRED, true, true);
			PercentageConstant_rule.addChar('%', true);
			PercentageConstant_rule.handler = new PercentRule();

			// currencyConstant: currencySymbol constantValue ;

			CurrencyConstant_rule.addChild(CurrencySymbol_rule, RuleFlags.REQUIRED, true, true);
			CurrencyConstant_rule.addChild(ConstantValue_rule, RuleFlags.REQUIRED, true, true);
			CurrencyConstant_rule.handler = new NameParser();

			CurrencySymbol_rule.addChar('$');
			CurrencySymbol_rule.addChar('\u00A3');
			CurrencySymbol_rule.addChar('\u20AC');
			CurrencySymbol_rule.addChar('\u00A5');
			CurrencySymbol_rule.addChar('\uFFE5');

			// engineeringConstant: constantValue exponent engineeringSignValue? engineeringIntConstValue+ ;

			EngineeringConstant_rule.addChild(ConstantValue_rule, RuleFlags.REQUIRED, true, true);
			EngineeringConstant_rule.addText(new TextBuffer3("Ee"), true);
			EngineeringConstant_rule.addChild(EngineeringSignValue_rule, RuleFlags.OPTIONAL, true, true);
			EngineeringConstant_rule.addChild(EngineeringIntConstValue_rule, RuleFlags.REPEATED, true, true);
			EngineeringConstant_rule.handler = new ConstantRule();

			EngineeringSignValue_rule.addText(new TextBuffer3("+-"), true);
			EngineeringIntConstValue_rule.addCharRange('0', '9', true);

			// logicalConstant: "TRUE" | "FALSE" ;

			LogicalConstant_rule.addLiteral(new TextBuffer3("TRUE"));
			LogicalConstant_rule.addLiteral(new TextBuffer3("FALSE"));
			LogicalConstant_rule.handler = new TrueFunction();

			// quotedStringConstant: '"' stringConstant '"' ;

			QuotedStringConstant_rule.addChar('"', true);
			QuotedStringConstant_rule.addChild(StringConstant_rule, RuleFlags.REQUIRED, true, true);
			QuotedStringConstant_rule.addChar('"', true);
			QuotedStringConstant_rule.handler = new ArrayElementFunction();

			StringConstant_rule.handler = new StringRule();

			// errorConstant: "#NULL!" | "#DIV/0!" | "#VALUE!" | "#REF!" | "#NAME?" | "#NUM!" | "#N/A" | "#ARG!" | "#CIRC!" | "#ERROR!" | "#DATE!" ;

			GroupMatcher ErrorConstant_rule = new GroupMatcher(new TextBuffer3("ERROR_CONSTANT"), LineFlags.FIRST, true);
			Constant_rule.addChild(ErrorConstant_rule, RuleFlags.REQUIRED, true, true);

			ErrorConstant_rule.addLiteral(new TextBuffer3("#NULL!"));
			ErrorConstant_rule.addLiteral(new TextBuffer3("#DIV/0!"));
			ErrorConstant_rule.addLiteral(new TextBuffer3("#VALUE!"));
			ErrorConstant_rule.addLiteral(new TextBuffer3("#REF!"));
			ErrorConstant_rule.addLiteral(new TextBuffer3("#NAME?"));
			ErrorConstant_rule.addLiteral(new TextBuffer3("#NUM!"));
			ErrorConstant_rule.addLiteral(new TextBuffer3("#N/A"));
			ErrorConstant_rule.addLiteral(new TextBuffer3("#ARG!"));
			ErrorConstant_rule.addLiteral(new TextBuffer3("#CIRC!"));
			ErrorConstant_rule.addLiteral(new TextBuffer3("#ERROR!"));
			ErrorConstant_rule.addLiteral(new TextBuffer3("#DATE!"));
			ErrorConstant_rule.handler = new ByteMatcherAction();

			// array: '{' arrayRows '}' ;
			// arrayRows: arrayRow (';' arrayRows)? ;
			// arrayRow: arrayValues? ;
			// arrayValues: arrayValue (',' arrayValues)? ;

			GroupMatcher ArrayConstant_rule = new GroupMatcher(new TextBuffer3("ARRAY"), LineFlags.SECOND, true);
			GroupMatcher ArrayRows_rule = new GroupMatcher(new TextBuffer3("ARRAY_ROWS"), LineFlags.SECOND, false);
			GroupMatcher ArrayRows_x_rule = new GroupMatcher(new TextBuffer3("ARRAY_ROWS_X"), LineFlags.SECOND, false);
			GroupMatcher ArrayRow_rule = new GroupMatcher(new TextBuffer3("ARRAY_ROW"), LineFlags.THIRD, false);
			GroupMatcher ArrayValues_rule = new GroupMatcher(new TextBuffer3("ARRAY_VALUES"), LineFlags.SECOND, false);
			GroupMatcher ArrayValues_x_rule = new GroupMatcher(new TextBuffer3("ARRAY_VALUES_X"), LineFlags.SECOND, false);
			GroupMatcher ArrayValue_rule = new GroupMatcher(new TextBuffer3("ARRAY_VALUE"), LineFlags.FIRST, false);

			GroupMatcher ArrayNumberConstant_rule = new GroupMatcher(new TextBuffer3("ARRAY_NUMBER_CONSTANT"), LineFlags.FIRST, true);
			GroupMatcher ArrayLogicalConstant_rule = new GroupMatcher(new TextBuffer3("ARRAY_LOGICAL_CONSTANT"), LineFlags.FIRST, true);
			GroupMatcher ArrayQuotedStringConstant_rule = new GroupMatcher(new TextBuffer3("ARRAY_QUOTED_STRING_CONSTANT"), LineFlags.SECOND, false);
			GroupMatcher ArrayStringConstant_rule = new GroupMatcher(new TextBuffer3("ARRAY_STRING_CONSTANT"), LineFlags.FIRST, true);
			GroupMatcher ArrayErrorConstant_rule = new GroupMatcher(new TextBuffer3("ARRAY_ERROR_CONSTANT"), LineFlags.FIRST, true);

			UnbracketedArgument_rule.addChild(ArrayConstant_rule, RuleFlags.REQUIRED, true, true);
			FormulaConstant_rule.addChild(ArrayConstant_rule, RuleFlags.REQUIRED, true, true);
			ArrayConstant_rule.addChar('{', true);
			ArrayConstant_rule.addChild(ArrayRows_rule, RuleFlags.REQUIRED, true, true);
			ArrayConstant_rule.addChar('}', true);
			ArrayConstant_rule.handler = new ArrayConstantFunction();

			ArrayRows_rule.addChild(ArrayRow_rule, RuleFlags.REQUIRED, true, true);
			ArrayRows_rule.addChild(ArrayRows_x_rule, RuleFlags.OPTIONAL, true, true);
			ArrayRows_x_rule.addChar(';', true);
			ArrayRows_x_rule.addChild(ArrayRows_rule, RuleFlags.REQUIRED, true, true);

			ArrayRow_rule.addChild(ArrayValues_rule, RuleFlags.OPTIONAL, true, true);
			ArrayValues_rule.addChild(ArrayValue_rule, RuleFlags.REQUIRED, true, true);
			ArrayValues_rule.addChild(ArrayValues_x_rule, RuleFlags.OPTIONAL, true, true);
			ArrayValues_x_rule.addChar(',', true);
			ArrayValues_x_rule.addChild(ArrayValues_rule, RuleFlags.REQUIRED, true, true);

			ArrayValue_rule.addChild(ArrayNumberConstant_rule, RuleFlags.REQUIRED, true, true);
			ArrayValue_rule.addChild(ArrayLogicalConstant_rule, RuleFlags.REQUIRED, true, true);
			ArrayValue_rule.addChild(ArrayQuotedStringConstant_rule, RuleFlags.REQUIRED, true, true);
			ArrayValue_rule.addChild(ArrayErrorConstant_rule, RuleFlags.REQUIRED, true, true);

			ArrayNumberConstant_rule.addChild(EngineeringConstant_rule, RuleFlags.REQUIRED, true, true);
			ArrayNumberConstant_rule.addChild(ConstantValue_rule, RuleFlags.REQUIRED, true, true);
			ArrayNumberConstant_rule.handler = new DoubleFunctionFactory();

			ArrayLogicalConstant_rule.addLiteral(new TextBuffer3("TRUE"));
			ArrayLogicalConstant_rule.addLiteral(new TextBuffer3("FALSE"));
			ArrayLogicalConstant_rule.handler = new BooleanFunctionFactory();

			ArrayQuotedStringConstant_rule.addChar('"', true);
			ArrayQuotedStringConstant_rule.addChild(ArrayStringConstant_rule, RuleFlags.REQUIRED, true, true);
			ArrayQuotedStringConstant_rule.addChar('"', true);
			ArrayQuotedStringConstant_rule.handler = new ArrayElementFunction();

			ArrayStringConstant_rule.addChild(StringConstant_rule, RuleFlags.REQUIRED, true, true);
			ArrayStringConstant_rule.handler = new QuotedStringFunction();

			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#NULL!"));
			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#DIV/0!"));
			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#VALUE!"));
			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#REF!"));
			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#NAME?"));
			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#NUM!"));
			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#N/A"));
			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#ARG!"));
			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#CIRC!"));
			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#ERROR!"));
			ArrayErrorConstant_rule.addLiteral(new TextBuffer3("#DATE!"));
			ArrayErrorConstant_rule.handler = new ByteFunctionFactory();

			grammar.finish();

			FormulaValue_rule.release();
			BracketedFormulaValue_rule.release();
			FormulaExpression_rule.release();
			Function_rule.release();
			FunctionNamePrefix_rule.release();
			Equation_rule.release();
			UnaryEquation_rule.release();
			BinaryEquation_rule.release();
			ArgumentEquation_rule.release();
			BracketedValueEquation_rule.release();
			UnaryArgumentEquation_rule.release();
			BinaryArgumentEquation_rule.release();
			BracketedBinaryArgumentEquation_rule.release();
			BinaryOperator_rule.release();
			BracketedBinaryOperator_rule.release();
			Reference_rule.release();
			LocalRef_rule.release();
			ExternalRef_rule.release();
			FormulaConstant_rule.release();
			FunctionName_rule.release();
			ArgumentList_rule.release();
			ArgumentList_x_rule.release();
			Argument_rule.release();
			BracketedArgument_rule.release();
			BracketedValue_rule.release();
			UnbracketedArgument_rule.release();
			Area_rule.release();
			LocalArea_rule.release();
			LocalAreaRefs_rule.release();
			LocalAreaCols_rule.release();
			LocalAreaRows_rule.release();
			ExternalArea_rule.release();
			col_number_rule.release();
			row_number_rule.release();
			ArrayConstant_rule.release();
			ArrayRows_rule.release();
			ArrayRows_x_rule.release();
			ArrayRow_rule.release();
			ArrayValues_rule.release();
			ArrayValues_x_rule.release();
			ArrayValue_rule.release();
			ArrayNumberConstant_rule.release();
			ArrayLogicalConstant_rule.release();
			ArrayQuotedStringConstant_rule.release();
			ArrayStringConstant_rule.release();
			ArrayErrorConstant_rule.release();
			Constant_rule.release();
			ErrorConstant_rule.release();
			NumberConstant_rule.release();
			LogicalConstant_rule.release();
			WorksheetName_rule.release();
			UnquotedWorksheetName_rule.release();
			QuotedWorksheetName_rule.release();
			QuotedWorksheetNameParts_rule.release();
			QuotedWorksheetNamePart_rule.release();
			QuotedSingleQuotes_rule.release();
			QuotedStringConstant_rule.release();
			ConstantValue_rule.release();
			PercentageConstant_rule.release();
			CurrencyConstant_rule.release();
			CurrencySymbol_rule.release();
			EngineeringConstant_rule.release();
			EngineeringSignValue_rule.release();
			EngineeringIntConstValue_rule.release();
			StringConstant_rule.release();
		}

		return grammar;
	}

	public static boolean parseFormula(TextBuffer3 text, WorksheetCells sheet, ObjectList nodes) {
		boolean result = false;

		GroupMatcher parser = getGrammar();

		InputCursor cursor = new InputCursor(text);
		ObjectList trace_list = CurrencySymbols.newEmptyList();
		MatchState match_position = new MatchState();
		MatchContext matchContext = new MatchContext(cursor, trace_list, match_position, TriState._true, true);

		if (parser.match(matchContext)) {
			match_position.matcher = parser;

			ContextHolder context = new ContextHolder(sheet);

			ObjectList children = (ObjectList) match_position.parse(text, context);

			if (!CurrencySymbols.isNullOrEmpty(children)) {
				CurrencySymbols.addAllItems(nodes, children, true);
				result = true;
			}
			CurrencySymbols.releaseAll(children);
			if (children != null) {
				children.release();
			}
			context.release();
		}

		matchContext.release();
		match_position.release();

		CurrencySymbols.releaseAll(trace_list);
		if (trace_list != null) {
			trace_list.release();
		}
		cursor.release();

		return result;
	}

	public static TextBuffer3 extractSheetName(MatchState matchState, TextBuffer3 text) {

		MatchState worksheetId = (MatchState) CurrencySymbols.firstElement(matchState.children);

		TextBuffer3 sheetNameText;
		if (CurrencySymbols.isSameTextAsString(worksheetId.matcher.source, "UNQUOTED_WORKSHEET_NAME")) {

			TextBuffer3 worksheetName = worksheetId.getText(text);

			sheetNameText = CurrencySymbols.trimCopy(worksheetName);

			if (worksheetName != null) {
				worksheetName.release();
			}
		} else {

			MatchState worksheetId2 = (MatchState) CurrencySymbols.itemAtRaw(worksheetId.children, 1);

			TextBuffer3 quotedWorksheetName = worksheetId2.getText(text);

			sheetNameText = CurrencySymbols.replaceTextCopy(quotedWorksheetName, new TextBuffer3("''"), new TextBuffer3("'"), true);

			if (quotedWorksheetName != null) {
				quotedWorksheetName.release();
			}
		}

		return sheetNameText;
	}
}
