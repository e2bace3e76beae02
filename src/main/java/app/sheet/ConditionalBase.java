/*
 * Holds the shared state of a conditional formatting rule: its type, a count, a payload list whose
 * items are released on destroy, and an evaluator handle created on first use. Callers use
 * getHandle. Subclasses override createHandle to supply their own evaluator and refresh to
 * precompute data from the sheet.
 */
package app.sheet;

class ConditionalBase extends RefCountedObject {
    private CondFormatRuleType type;
    private int count;
    private ObjectList payload;
    public RuleEvaluatorBase handle;

    public final CondFormatRuleType getType() {
        return type;
    }
    public final void setType(CondFormatRuleType value) {
        type = value;
    }

    public final int getCount() {
        return count;
    }
    public final void setCount(int value) {
        count = value;
    }

    public final ObjectList getPayload() {
        return payload;
    }
    public final void setPayload(ObjectList value) {
        payload = value;
    }

    public ConditionalBase() {
        this.type = CondFormatRuleType._cfrt_none;
        this.count = 0;
        this.payload = null;
        this.handle = null;
    }

    @Override
    public void destroy() {
        if (handle != null) {
            handle.release();
            handle = null;
        }
        // Items in the payload are released before the list itself.
        CurrencySymbols.releaseAll(payload);
        if (payload != null) {
            payload.release();
            payload = null;
        }
    }

    public void refresh(Sheet2 sheet, int col, int row, boolean qualified) {
        // base no-op
    }

    // Creates the handle lazily
    public final RuleEvaluatorBase getHandle() {
        // createHandle runs only while no handle is stored; destroy clears it, so a later call
        // builds a new one.
        if (handle == null) {
            createHandle();
        }
        return handle;
    }

    public RuleEvaluatorBase createHandle() {
        handle = new RuleEvaluatorBase(this);
        return handle;
    }
}
