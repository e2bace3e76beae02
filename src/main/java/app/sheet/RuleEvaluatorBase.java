/*
 * Links an evaluator to the rule that created it; subclasses read that rule's precomputed data
 * through getOwner.
 */
package app.sheet;

class RuleEvaluatorBase extends RefCountedObject {
    private ConditionalBase owner;

    public final ConditionalBase getOwner() {
        return owner;
    }

    public RuleEvaluatorBase(ConditionalBase owner) {
        this.owner = owner;
    }

    @Override
    public void destroy() {
        // No resources to release in base
    }
}
