/*
 * Holds a number, a flag and an optional IndexedRuleRecord, which dispose releases and clears.
 */
package app.sheet;

public final class RuleListRecord extends RefCountedObject {
	public int f_n;
	public boolean f_flag;
	public IndexedRuleRecord f_rule;

	public RuleListRecord() {
		f_n = 0;
		f_flag = false;
		f_rule = null;
	}

	@Override
	public final void dispose() {
	    if (f_rule != null) {
	    	f_rule.release();
	        f_rule = null;
	    }
	}
}
