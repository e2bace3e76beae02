/*
 * Splits a formula string that starts with "=" into the outermost function name and its top-level
 * comma-separated arguments. It records where each argument starts and keeps any text after the
 * closing parenthesis. Every setFormula and setArg call clears the derived lists and parses again,
 * so they always describe the current formula. Callers map a cursor offset to the argument it
 * falls in, replace one argument, and get the rebuilt text from toString.
 */
package app.sheet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FormulaParser2 {
	/**
	 * Argument texts exactly as sliced, untrimmed; argStarts holds each one's start offset at the
	 * same index.
	 */
	private List args;
	public String formula;
	public String functionName;
	private List argStarts;
	/**
	 * Offset-to-argument-index map: quoted characters, quote marks, top-level commas and the outer
	 * parentheses are never entered.
	 */
	private Map argIndexByOffset;
	private String trailingText;

	public FormulaParser2(String str) {
		this.formula = null;
		this.functionName = null;
		this.args = new ArrayList();
		this.argIndexByOffset = new HashMap();
		this.argStarts = new ArrayList();
		setFormula(str);
	}

	public final void setFormula(String formula) {
		this.formula = formula;
		parse(formula);
	}

	// Splits "=NAME(arg,arg,...)rest" into the function name, its top-level arguments and the trailing text.
	private void parse(String str) {
		boolean insideArgs = false;
		char insideChar = 0;
		int l = 0;
		int argStart = 0;
		functionName = null;
		trailingText = null;
		args.clear();
		argIndexByOffset.clear();
		argStarts.clear();

		if (isFormula(str)) {
			// Starting at 1 skips the "=" so the function name slice begins after it.
			argStart = 1;

			int index = 1;
			while (index < str.length()) {
				char c = str.charAt(index);
				if (insideChar != 0) {
					// A quote closes only on the same quote character not preceded by a backslash,
					// and characters inside are skipped, so commas and parentheses in strings
					// never split arguments.
					if ((c == insideChar) && ((0 == index) || (str.charAt(index - 1) != '\\')))
						insideChar = 0;
				} else if (((c == '"') || (c == '\'')) && ((0 == index) || (str.charAt(index - 1) != '\\'))) {
					insideChar = c;
				} else {
					if ((c == '(') && ((0 == index) || (str.charAt(index - 1) != '\\'))) {
						l++;
						if ((l == 1) && (index > 0)) {
							// For "=SUM(A1,B2)+1" the name is the slice from 1 to 4, "SUM", and
							// the first argument starts at 5.
							functionName = str.substring(argStart, index).trim();
							argStart = index + 1;
							insideArgs = true;
							index++;
							continue;
						}
					} else if ((c == ')') && ((0 == index) || (str.charAt(index - 1) != '\\'))) {
						l--;
						if (l == 0) {
							String s3 = str.substring(argStart, index);
							args.add(s3);
							argStarts.add(Integer.valueOf(argStart));
							break;
						}
					} else if ((c == ',') && (l == 1) && ((0 == index) || (str.charAt(index - 1) != '\\'))) {
						String s2 = str.substring(argStart, index);
						args.add(s2);
						argStarts.add(Integer.valueOf(argStart));
						argStart = index + 1;
						index++;
						continue;
					}
					// Nested parentheses and their contents count toward the current top-level
					// argument.
					if (insideArgs)
						argIndexByOffset.put(index, args.size());
				}

				index++;
			}
			// An unclosed "(" runs the loop to the end of the string, so the last argument is
			// never added; then, as with no function call, the whole text is kept as trailing text,
			// but a text that ends with "(" keeps its function name for a range picked next.
			if (index >= str.length() && !(functionName != null && str.endsWith("("))) {
				functionName = null;
				this.trailingText = str;
			} else if (index + 1 < str.length())
				this.trailingText = str.substring(index + 1);
		} else {
			this.trailingText = str;
		}
	}

	/**
	 * True when offset lies between the first argument's start and the end of the last argument,
	 * both inclusive, so 5 through 10 for "=SUM(A1,B2)"; false when no argument was found.
	 */
	public final boolean containsOffset(int offset) {
		boolean flag = false;
		if (argStarts.size() > 0)
			flag = (offset >= ((Integer) argStarts.get(0)).intValue())
					&& (offset <= (((Integer) argStarts.get(argStarts.size() - 1)).intValue() + ((String) args
							.get(args.size() - 1)).length()));
		return flag;
	}

	public final int argStart(int i) {
		return ((Integer) argStarts.get(i)).intValue();
	}

	/**
	 * Exclusive end, using the untrimmed length: for "B2" above it is 10, the offset of ")".
	 */
	public final int argEnd(int i) {
		return argStart(i) + ((String) args.get(i)).length();
	}

	public static boolean isFormula(String str) {
		boolean flag = false;
		if ((!TextUtils.isEmpty(str)) && (str.startsWith("=")))
			flag = true;
		return flag;
	}

	/**
	 * Rebuilds from the parts with each argument trimmed, so spaces around arguments are lost.
	 * When no function was found, only the trailing text is returned: the whole input for a
	 * non-formula or unclosed call, and "" for null.
	 */
	@Override
	public final String toString() {
		StringBuilder stringbuilder = new StringBuilder();
		if (functionName != null) {
			stringbuilder.append("=").append(functionName).append("(");
			boolean first = true;
			for (Iterator iterator = args.iterator(); iterator.hasNext();) {
				String str = (String) iterator.next();
				if (!first)
					stringbuilder.append(",");
				else
					first = false;
				stringbuilder.append(str.trim());
			}

			stringbuilder.append(")");
		}
		if (!TextUtils.isEmpty(trailingText))
			stringbuilder.append(trailingText);
		return stringbuilder.toString();
	}

	/**
	 * Unmapped offsets, such as commas or quoted text, return 0, the same as the first argument.
	 */
	public final int argIndexAt(int offset) {
		Integer integer;
		if ((integer = (Integer) argIndexByOffset.get(offset)) == null)
			return 0;
		return integer.intValue();
	}

	/**
	 * Reparses the rebuilt text, so every offset shifts to the new formula; an index outside the
	 * argument list makes List.set throw.
	 */
	public final String setArg(int index, String arg) {
		args.set(index, arg);
		formula = toString();
		parse(formula);
		return formula;
	}
}
