/*
 * Child container of a FieldRun, holding either its instructions or its result. The container
 * takes its start position from the parent. Its text offset is computed from the field's own start
 * and cached until textOffsetValid is cleared. Shallow copies come back as FieldEndRecord
 * instances.
 */
package app.sheet;

public final class TocContainerRecord extends MultiChildNode {
    
    public TocContainerRecord() {
        autoLayout = false;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final DocNode newInstance() {
        return new TocContainerRecord();
    }

    @Override
    public final int computeStartPosition() {
        return parent.startPosition();
    }

    @Override
    public final int textStart() {
        // The parent must be a FieldRun, or the cast fails.
        FieldRun field = (FieldRun) this.parent;
        if (!textOffsetValid) {
            textOffset = field.textStart();
            // Skips the field's start mark.
            textOffset++;
            // A result container also skips the instruction text and the separator. For example, a
            // field starting at 10 with 5 instruction characters puts its instructions at 11 and
            // its result at 17.
            if (this != field.instrRuns) {
                if (field.instrRuns != null) {
                    textOffset += field.instrRuns.textLength();
                }
                textOffset++;
            }
            textOffsetValid = true;
        }
        return textOffset;
    }

    @Override
    public final DocNode newCopyShallow() {
        return new FieldEndRecord();
    }
}
