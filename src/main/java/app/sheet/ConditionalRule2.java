/*
 * Turns the second argument of a spreadsheet function into a CriteriaMatcher2, kept in result and
 * built once from the constructor. Text criteria are split into an optional comparison operator
 * and an operand, and the operand is parsed as a formula: a text operand becomes a text-match
 * comparison and any other becomes a numeric one. Error and numeric criteria become equality
 * matchers. A criteria that is null after dereferencing, or is an area reference, leaves result
 * null.
 */
package app.sheet;

import static app.sheet.CriteriaComparisonType.*;
import static app.sheet.CurrencySymbols.*;

public final class ConditionalRule2 extends DelegatingHandler
{
	/**
	 * Null until evaluate builds a matcher, and again after dispose, which releases it.
	 */
	public CriteriaMatcher2 result;
	
	public ConditionalRule2(EvalContext context, SpreadsheetFunction function, NodeArray arguments) {
		super(function, arguments);
		result = null;
		evaluate(context);
	}

	@Override
	public final void dispose()
	{
		if (result != null) {
			result.release();
			result = null;
		}
	}
	
	private void evaluate(EvalContext context) {
		Expression criteria = (Expression) itemAt(args, 1);
		
		criteria = FormulaHelpers.dereferenceSingleCell(criteria, context);
		if (criteria != null && !(criteria instanceof AreaReference)) {
			ObjectList errors = newEmptyList();
			ErrorOperand errorState = new ErrorOperand();
			
			CellType resultType = criteria.resolveValueType(context, errors);
			
			if (resultType == CellType._ct_text) {
				TextBuffer3 criteriaText = FormulaHelpers.evaluateText(criteria, context, TriState._invalid_bool, errors, errorState);
				
				setFormulaResult(context, criteriaText);
				
				if (criteriaText != null) { criteriaText.release(); criteriaText = null; }
			}
			else if (resultType == CellType._ct_error_value) {
				ErrorCode errorResult = criteria.getError(context, errors);
				
				result = new CriteriaMatcher2(CriteriaComparisonType._cct_equal, resultType, errorResult);
			}
			else {
				double value = FormulaHelpers.evaluateNumber(criteria, context, errors, errorState);
				
				result = new CriteriaMatcher2(CriteriaComparisonType._cct_equal, resultType, value);
			}
			
			// The error list and error state are only scratch space for this evaluation and are
			// released whatever branch ran.
			errorState.release();
			releaseAll(errors);
			if (errors != null) { errors.release(); errors = null; }
		}
	}

	private void setFormulaResult(EvalContext context, TextBuffer3 criteriaText) {
		MutableText criteria = newEmptyBuilder();
		ErrorOperand errorState = new ErrorOperand();
		
		CriteriaComparisonType comparisonType = parseOperator(criteriaText, criteria);
		// With no recognised operator the whole text becomes the operand and equality is assumed,
		// e.g. "apple" gives _cct_equal with operand "apple".
		if (comparisonType == _cct_invalid) {
			comparisonType = _cct_equal;
			appendString(criteria, criteriaText);
		}
		
		CellValue parsedFormula = FormulaParser3.parseFormula(context.reference, criteria, null, true);
		// The parsed formula gets its own copy of the context as its location.
		parsedFormula.setLocation((EvalContext) (context == null ? null : context.copy()));
		
		boolean criteriaFormulaIsText = false;
		CellType criteriaType = parsedFormula.getValueType();
		if (criteriaType == CellType._ct_text) criteriaFormulaIsText = true;
		
		if (criteriaFormulaIsText) {
			final CriteriaComparisonType operatorDefault = comparisonType;
			// For a text operand, equality becomes _cct_text_match and not-equal becomes
			// _cct_no_text_match, e.g. "<>abc" gives _cct_no_text_match; other operators such as >
			// are kept as they are.
			if (operatorDefault == _cct_invalid || operatorDefault == _cct_equal) {
				comparisonType = _cct_text_match;
			}
			else if (operatorDefault == _cct_not_equal) {
				comparisonType = _cct_no_text_match;
			}
			
			result = new CriteriaMatcher2(comparisonType, criteria);
		}
		else {
			// For a numeric operand the formula's number and its value type go to the matcher,
			// e.g. ">=10" gives _cct_greater_or_equal with 10.
			double criteriaValue = parsedFormula.getNumber(errorState);
			result = new CriteriaMatcher2(comparisonType, criteriaType, criteriaValue);
		}
		
		parsedFormula.release();
		criteria.release();
		errorState.release();
	}

	/**
	 * Reads a leading operator from the criteria text, appends the text after it to criteria and
	 * returns the operator; with no operator it returns _cct_invalid and appends nothing, and
	 * empty or null text is treated the same way.
	 */
	private static CriteriaComparisonType parseOperator(TextBuffer3 criteriaText, MutableText criteria) {
		CriteriaComparisonType comparisonType = _cct_invalid;
		int prefixLength = 0;
		int criteriaTextLength = lengthOrZero(criteriaText);
		
		if (criteriaTextLength > 0) {
			char c0 = charAt(criteriaText, 0);
			char c1 = '\0';
			if (criteriaTextLength > 1) c1 = charAt(criteriaText, 1);
			
			// The two-character operators are tested before their one-character prefixes so ">="
			// is not read as ">"; c1 stays NUL for one-character text, so ">" alone gives
			// _cct_greater_than with an empty operand.
			if (c0 == '>' && c1 == '=') {
				prefixLength = 2;
				comparisonType = _cct_greater_or_equal;
			}
			else if (c0 == '<' && c1 == '=') {
				prefixLength = 2;
				comparisonType = _cct_less_or_equal;
			}
			else if (c0 == '<' && c1 == '>') {
				prefixLength = 2;
				comparisonType = _cct_not_equal;
			}
			else if (c0 == '>') {
				prefixLength = 1;
				comparisonType = _cct_greater_than;
			}
			else if (c0 == '<') {
				prefixLength = 1;
				comparisonType = _cct_less_than;
			}
			else if (c0 == '='){
				prefixLength = 1;
				comparisonType = _cct_equal;
			}
			
			if (prefixLength > 0) {
				TextBuffer3 criteriaRemainder = getSubstringFromEnd(criteriaText, prefixLength);
				appendString(criteria, criteriaRemainder);
				if (criteriaRemainder != null) { criteriaRemainder.release(); criteriaRemainder = null; }
			}
		}
		
		return comparisonType;
	}
}
