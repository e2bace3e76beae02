/*
 * Stores one conditional-format rotation operator, starting at _cfrot_none until setRotation
 * replaces it; getOperator returns whatever was set last.
 */
package app.sheet;

final class CfRotationConfig extends ExprListHolder {
    private CondFormatRuleOperator rotation;

    public CfRotationConfig() {
        this.rotation = CondFormatRuleOperator._cfrot_none;
    }

    public final CondFormatRuleOperator getOperator() {
        return this.rotation;
    }

    public final void setRotation(CondFormatRuleOperator v) {
        this.rotation = v;
    }

    @Override
    public final void onRelease() {
        // No object-valued members requiring release.
    }
}
