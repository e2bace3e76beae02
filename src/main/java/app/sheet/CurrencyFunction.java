/*
 * Builds a number from a parsed currency literal and, when the options are a format holder, gives
 * it a currency number format. The first child of the match selects one of three layouts for the
 * symbol, the number and an optional sign.
 */
package app.sheet;

import static app.sheet.CurrencySymbols.*;

final class CurrencyFunction extends MatchFactory
{
	public CurrencyFunction()
	{
	}

	@Override
	public final RefCountedObject create(TextBuffer3 start, MatchState node, ParseOptions options)
	{
		// A null options value makes resultFormat null, and the format step below is skipped.
		ReferenceHolder3 resultFormat = (ReferenceHolder3) options;
		
		MatchState function = (MatchState) firstElement(node.children);
		boolean isNegative = false;
		MatchState symbol;
		MatchState number;
		boolean hasNamedFunction = true;
		
		// In the CRNCY_CONST_1 layout the symbol comes first and the number second.
		if (isSameTextAsString(function.matcher.source, "CRNCY_CONST_1")) {
			symbol = (MatchState) itemAtRaw(function.children, 0);
			number = (MatchState) itemAtRaw(function.children, 1);
		}
		else if (isSameTextAsString(function.matcher.source, "CRNCY_CONST_2")) {
			// CRNCY_CONST_2 begins with a unary operator, and only a '-' sign negates the parsed
			// value.
			MatchState unaryOperator = (MatchState) itemAtRaw(function.children, 0);
			MatchState sign = (MatchState) itemAtRaw(unaryOperator.children, 0);
			isNegative = (sign.ch == '-');
			symbol = (MatchState) itemAtRaw(function.children, 1);
			number = (MatchState) itemAtRaw(function.children, 2);
		}
		else {
			// Any other layout has the number before the symbol and is marked as having no named
			// function, which changes the currency lookup.
			symbol = (MatchState) itemAtRaw(function.children, 1);
			number = (MatchState) itemAtRaw(function.children, 0);
			hasNamedFunction = false;
		}
		
		NumberResult n = (NumberResult) number.parse(start, options);
		if (isNegative) n.value = -n.value;
		
		if (resultFormat != null) {
			CurrencyType runtimeCurrency = CurrencySymbols.currencyForSymbol(symbol.ch, hasNamedFunction);
			int significantDigits = significantDigits(n.value);
			// Uses two decimal places when significantDigits reports any and none otherwise, with
			// negatives shown in red brackets; the local reference is released once the holder has
			// its own.
			NumberFormat6 cachedFormat = NumberFormat6.currencyFormat(significantDigits > 0 ? 2 : 0, runtimeCurrency, NegativeNumberStyle._nfns_red_brackets);
			resultFormat.setReference(cachedFormat);
			cachedFormat.release();
		}
		
		return n;
	}

}
