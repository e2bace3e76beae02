/*
 * Box around one CondFormatRuleType with a package-visible field, set to _cfrt_none by default.
 */
package app.sheet;

public final class CondFormatRuleTypeHolder {
	CondFormatRuleType ruleType = CondFormatRuleType._cfrt_none;

	public CondFormatRuleTypeHolder() {
		this.ruleType = CondFormatRuleType._cfrt_none;
	}

	public  CondFormatRuleTypeHolder( CondFormatRuleType ruleType )
	{
	this.ruleType = ruleType;

	}

}
