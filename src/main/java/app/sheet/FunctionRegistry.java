/*
 * Builds, on first use, a cache of function categories from FormulaBook, plus each category's
 * function names and a lookup by lower-cased name. Every public method calls load first. The
 * aggregate check maps a name, ignoring case, to its function node and tests the node's id against
 * a fixed set of aggregate functions.
 */
package app.sheet;

import java.util.HashMap;
import java.util.Map;

public final class FunctionRegistry {

	private static Map namesByCategory = new HashMap();
	private static IndexedNode3 categories[];
	private static Map functionsByName = new HashMap();

	private static void load() {
		int i;
		// categories is assigned only inside this block, so later calls return at once without
		// rebuilding.
		if (categories == null) {
			ObjectList indexedNodes = new ObjectList().reset();
			ObjectList functionNodes = (new ObjectList()).reset();
			FormulaBook.addCategories(indexedNodes);
			categories = new IndexedNode3[indexedNodes.size()];
			for (i = 0; i < indexedNodes.size(); i++) {
				IndexedNode3 item = (IndexedNode3) indexedNodes.get(i);
				categories[i] = item;
				// One scratch list is reused for every category, so it is emptied before each
				// fill.
				functionNodes.clearAll();
				FormulaBook.addFunctionsOf(item.index, functionNodes);
				String functionNames[] = new String[functionNodes.size()];
				for (int j = 0; j < functionNodes.size(); j++) {
					FunctionNode fn = (FunctionNode) functionNodes.get(j);
					functionNames[j] = fn.operand.toString();
					functionsByName.put(functionNames[j].toLowerCase(), fn);
				}

				// Keyed by the category operand's text, the same key getFunctionNames looks up.
				namesByCategory.put(item.operand.toString(), functionNames);
			}

			indexedNodes.release();
			functionNodes.release();
		}
	}

	public static IndexedNode3[] getCategories() {
		load();
		return categories;
	}

	public static String[] getFunctionNames(IndexedNode3 category) {
		load();
		return (String[]) namesByCategory.get(category.operand.toString());
	}

	public static boolean isAggregate(String function) {
		boolean flag = false;
		load();
		if (function == null) {
			return flag;
		}
		// An unregistered name gives false, as does null above.
		FunctionNode fun = (FunctionNode) functionsByName.get(function.toLowerCase());
		if (fun != null) {
			switch (fun.functionId) {
			case _fn_sum:
			case _fn_average:
			case _fn_count:
			case _fn_min:
			case _fn_max:
			case _fn_product:
			case _fn_stdev:
			case _fn_stdeva:
			case _fn_stdevp:
			case _fn_stdevpa:
			case _fn_median:
			case _fn_mode:
				flag = true;
				break;
			}
		}

		return flag;
	}
}
